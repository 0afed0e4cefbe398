/*
 * For each chosen project and dataset, lists the tables, reads each table's columns through one
 * TableSchemaReader, and hands a row per column to SysOperation.row. columns() and list() must
 * stay aligned: 17 fixed values, then one per CustomizedSysTableColumns entry in the same order.
 * SysKeyColumnsOperation reads IsKey as the 14th value.
 */
package RensaTo;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The registry's SYSTABLECOLUMNS operation (sys_tablecolumns): the columns of each table (tables.get
 * through TableSchemaReader), keys from PrimaryKeyIdentifiers, the service's type and mode as
 * column options, and the CustomizedSysTableColumns ("Name=other:option").
 */
public class SysTableColumnsOperation extends SysOperation {
	private String[] custom() {
		// Any setting value that is not a String[] yields no custom columns.
		Object v = BigQueryProviderRegistry.defaultProperties.getProperty(ProviderSetting.CustomizedSysTableColumns, null);
		return v instanceof String[] ? (String[]) v : new String[0];
	}

	@Override
	protected String[] columns() {
		ArrayList<String> l = new ArrayList<>(Arrays.asList("CatalogName", "SchemaName", "TableName", "ColumnName", "DataTypeName",
				"DataType#int", "Length#int", "NumericPrecision#int", "NumericScale#int", "IsNullable#boolean", "Description", "Ordinal#int",
				"IsAutoIncrement#boolean", "IsKey#boolean", "IsReadOnly#boolean", GoogleBigQueryAdoCore.DATA_TYPE_OPTION, GoogleBigQueryAdoCore.MODE_OPTION));
		// The text before '=' names the column; for example "Foo=bar:baz" adds a column Foo.
		for (String c : custom())
			l.add(c.split("=")[0]);
		return l.toArray(new String[0]);
	}

	@Override
	protected void list() throws DataException {
		TableSchemaReader handler = new TableSchemaReader((Connection) context.lookup("connection"));
		TableKey key = GoogleBigQueryAdoCore.buildTableKey(props);
		// A TableName equality in the WHERE clause skips other tables before their schema is
		// fetched, saving a tables.get call for each one.
		String table = equalTo("TableName");
		String[] custom = custom();
		for (String catalog : catalogs())
			for (String schema : schemas(catalog)) {
				for (NamedEntry e : GoogleBigQueryAdoCore.listTables(context, copy(), catalog, schema, true, true)) {
					String t = e.name;
					if (table != null && !table.equalsIgnoreCase(t))
						continue;
					ColumnMeta[] cols = handler.getTableSchema(catalog, schema, t).getColumns();
					// Key names come from PrimaryKeyIdentifiers for this table and are matched to
					// column names case-blind below.
					String[] keys = key.getKeyColumns(t);
					for (int i = 0; i < cols.length; i++) {
						ColumnMeta c = cols[i];
						Object[] v = new Object[17 + custom.length];
						// Length and NumericPrecision both take getPrecision, Ordinal counts from
						// 1, and IsAutoIncrement and IsReadOnly are false.
						Object[] fixed = { catalog, schema, t, c.getName(), c.getTypeName(), c.getSqlType(), c.getPrecision(), c.getPrecision(),
								c.getScale(), c.isNullable(), c.getDescription(), i + 1, false, Arrays.stream(keys).anyMatch(c.getName()::equalsIgnoreCase),
								false, c.getOption(GoogleBigQueryAdoCore.DATA_TYPE_OPTION), c.getOption(GoogleBigQueryAdoCore.MODE_OPTION) };
						System.arraycopy(fixed, 0, v, 0, 17);
						for (int j = 0; j < custom.length; j++)
							v[17 + j] = c.getOption(custom[j].substring(custom[j].indexOf('=') + 1));
						row(v);
					}
				}
			}
	}
}
