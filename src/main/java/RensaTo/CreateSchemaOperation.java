/*
 * Turns an EXEC CreateSchema statement into operation properties, then writes a schema script for
 * the named table. plan copies the statement's arguments into the properties. execute checks
 * TableName and Location, reads the table's columns from the service into per-column property
 * lists, commits the single AffectedTables output row and hands off to the superclass. The three
 * overrides supply the column attributes, the table setting and the method bodies for the written
 * script.
 */
package RensaTo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * EXEC CreateSchema TableName = 't', Location = 'folder' [, SchemaName, CatalogName, CreateNotExist]:
 * writes the table's schema file (t.rsd) in the folder from the table's columns as the service
 * describes them; reads through the SYSDATA operation.
 */
public class CreateSchemaOperation extends SchemaScriptCreator {
	/**
	 * matches() must cover the whole text, so the lazy group 1 takes everything after CreateSchema
	 * except an optional final semicolon and trailing blanks; EXECUTE and any letter case also
	 * match.
	 */
	private static final Pattern EXEC = Pattern.compile("(?is)\\s*EXEC(?:UTE)?\\s+CreateSchema\\b(.*?);?\\s*");
	private static final Pattern ARGUMENT = Pattern.compile("(?s)@?(\\w+)\\s*=\\s*(?:'((?:[^']|'')*)'|([^,\\s]+))");

	/** For EXEC CreateSchema: its arguments into the operation's properties, and true. */
	static boolean plan(String sql, Properties props) {
		Matcher exec = EXEC.matcher(sql);
		if (!exec.matches())
			return false;
		Matcher arg = ARGUMENT.matcher(exec.group(1));
		// Each argument may start with @. A quoted value has each '' turned into one quote;
		// otherwise the bare token up to a comma or blank is used. For example, Location = 'it''s'
		// sets Location to it's.
		while (arg.find())
			props.set(arg.group(1), arg.group(2) != null ? arg.group(2).replace("''", "'") : arg.group(3));
		return true;
	}

	@Override
	public void execute(Context context) throws CodecException {
		String table = context.getString(TABLE_NAME_KEY);
		if (CodecUtils.isEmpty(table) || CodecUtils.isEmpty(context.getString(LOCATION_KEY)))
			throw new CodecException("GoogleBigQuery", "CreateSchema needs TableName and Location.");
		ColumnMeta[] columns = new TableSchemaReader((Connection) context.getObject("connection"))
				.getTableSchema(context.getString(CATALOG_NAME_KEY), context.getString(SCHEMA_NAME_KEY), table).getColumns();
		Properties props = context.getProperties();
		// The same index i is used in every list, so the lists stay aligned column by column.
		for (int i = 0; i < columns.length; i++) {
			ColumnMeta c = columns[i];
			props.setAt(COLUMN_NAMES_KEY, c.getName(), i);
			props.setAt(COLUMN_DATA_TYPES_KEY, c.getSourceType(), i);
			props.setAt(COLUMN_SIZES_KEY, String.valueOf(c.getPrecision()), i);
			props.setAt(COLUMN_SCALES_KEY, String.valueOf(c.getScale()), i);
			props.setAt(COLUMN_IS_KEYS_KEY, String.valueOf(c.isKey()), i);
			props.setAt(COLUMN_IS_NULLS_KEY, String.valueOf(c.isNullable()), i);
			props.setAt(COLUMN_DEFAULTS_KEY, "", i);
			props.setAt(COLUMN_AUTO_INCREMENTS_KEY, String.valueOf(c.isAutoIncrement()), i);
		}
		// the one output column, AffectedTables
		context.setValue("ColumnName", AFFECTED_TABLES_KEY);
		context.setValue("DataTypeName", "int");
		context.setValue("@isschema", "true");
		context.commitRow();
		// The output row is committed before the superclass writes the file.
		super.execute(context);
	}

	@Override
	protected String getColumnsXml() throws CodecException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < getColumnCount(); i++) {
			String[] a = getColumnAttributes(i);
			// The source type is written lowercased as xs:type and unchanged as other:bqtype.
			sb.append("    <attr name=\"").append(xml(a[0])).append("\" xs:type=\"").append(xml(a[1]).toLowerCase())
					.append("\" other:bqtype=\"").append(xml(a[1])).append("\" columnsize=\"").append(a[2])
					.append("\" key=\"").append(a[COLUMN_IS_KEY_INDEX]).append("\" isnullable=\"").append(a[COLUMN_IS_NULL_INDEX]).append("\" />\n");
		}
		return sb.toString();
	}

	@Override
	protected String getMethodsXml() throws CodecException {
		return "  <api:set attr=\"Table\" value=\"" + xml(context.getString(TABLE_NAME_KEY)) + "\" />\n\n";
	}

	/** Reading goes to the table's data; the other methods have no body. */
	@Override
	protected String getMethodBody(String method) throws CodecException {
		return method.equals(HTTP_GET) ? "    <api:call op=\"sysdata\">\n      <api:push />\n    </api:call>\n" : "";
	}

	private static String xml(String value) {
		// The ampersand is replaced first; if it were replaced last, the &lt; made from < would
		// become &amp;lt;. Null gives an empty attribute.
		return value == null ? "" : value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
