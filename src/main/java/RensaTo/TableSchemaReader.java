/*
 * Reads table schemas with TablesGetOp and caches them in this instance, so getTableSchema and
 * getTable make one service call per table. Each field row of the response becomes a ColumnMeta
 * carrying its type, mode, description, table type and location as options. getSchema and
 * getSchemaTop return empty arrays.
 */
package RensaTo;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The tables' metadata of a connection, read from the service (tables.get).
 */
public class TableSchemaReader implements MetadataProvider {
	private final Connection connection;
	private final HashMap<String, TableMeta> tables = new HashMap<>();

	public TableSchemaReader(Connection connection) {
		this.connection = connection;
	}

	/** The columns of a table (read once); an empty project or dataset is the connection's (ProjectId, else BillingProjectId). */
	public TableMeta getTableSchema(String catalog, String schema, String table) throws DataException {
		// The key joins the three parts with dots; for example "p", "d" and "t" give "p.d.t".
		String key = catalog + "." + schema + "." + table;
		TableMeta meta = tables.get(key);
		if (meta == null)
			tables.put(key, meta = readTableSchema(catalog, schema, table));
		return meta;
	}

	private TableMeta readTableSchema(String catalog, String schema, String table) throws DataException {
		HashMap<String, Object> objects = new HashMap<>();
		objects.put("connection", connection);
		Properties props = new Properties();
		// A fresh context holding only the connection, so the lookup does not depend on the
		// caller's properties; the given catalog and schema then fill ProjectId and DatasetId.
		Context context = new Context(objects, props, null, null);
		GoogleBigQueryConfig.configure(context, props);
		GoogleBigQueryAdoCore.setProjectDefaults(props, null, null);
		GoogleBigQueryAdoCore.applyProjectDefaults(props, catalog, schema, true);
		props.set("TableId", table);
		Properties[] fields = context.fetch(new TablesGetOp(), props);
		ColumnMeta[] columns = new ColumnMeta[fields.length];
		// Holds the names of REPEATED fields and of every field nested under one. A child is
		// marked only when its parent came earlier: "a" REPEATED, then "a.b" is an array child,
		// and "a.b.c" follows from "a.b".
		HashSet<String> repeated = new HashSet<>();
		for (int i = 0; i < fields.length; i++) {
			Properties field = fields[i];
			String type = field.get("type");
			// With no mode the field counts as NULLABLE, so Required is "true" only for REQUIRED.
			String mode = CodecUtils.valueOrDefault(field.get("mode"), "NULLABLE");
			Properties column = new Properties();
			column.set("ColumnName", field.get("ColumnName"));
			column.set("TableName", table);
			column.set("Required", String.valueOf(mode.equalsIgnoreCase("REQUIRED")));
			column.set("Description", field.get("description"));
			column.set(GoogleBigQueryAdoCore.DATA_TYPE_OPTION, type);
			column.set(GoogleBigQueryAdoCore.MODE_OPTION, mode);
			column.set(GoogleBigQueryAdoCore.TABLE_TYPE_OPTION, field.get("Table_type"));
			column.set(GoogleBigQueryAdoCore.REGION_OPTION, field.get("Table_location"));
			String name = field.get("ColumnName");
			boolean arrayChild = name.contains(".") && repeated.contains(name.substring(0, name.lastIndexOf('.')));
			if (arrayChild)
				column.set(GoogleBigQueryAdoCore.ARRAY_CHILD_OPTION, "true");
			if (arrayChild || mode.equalsIgnoreCase("REPEATED"))
				repeated.add(name);
			// RECORD and STRUCT columns are exposed as string; other types get their metadata from
			// setDataTypeMetadata.
			if (type.equalsIgnoreCase("RECORD") || type.equalsIgnoreCase("STRUCT"))
				column.set("DataTypeName", "string");
			else
				QueryResponseHandler.setDataTypeMetadata(column, type, mode, false);
			columns[i] = ColumnMeta.fromSchemaRow(column);
		}
		return new TableMeta(columns);
	}

	@Override
	public TableMeta getTable(String catalog, String schema, String table) throws DataException {
		return getTableSchema(catalog, schema, table);
	}

	@Override
	public SchemaInfo[] getSchema(String catalog, String schema, String table) {
		return new SchemaInfo[0];
	}

	@Override
	public SchemaInfo[] getSchemaTop(String catalog, String schema, String table) {
		return new SchemaInfo[0];
	}
}
