package RensaTo;

/**
 * The registry's SYSTABLES operation (sys_tables): the tables and views of each dataset that
 * AllowedTableTypes lets through, views as VIEW and the others as TABLE.
 */
public class SysTablesOperation extends SysOperation {
	@Override
	protected String[] columns() {
		return new String[] { "CatalogName", "SchemaName", "TableName", "TableType", "Description", "IsUpdateable#boolean", GoogleBigQueryAdoCore.TABLE_TYPE_OPTION };
	}

	@Override
	protected void list() throws DataException {
		for (String catalog : catalogs())
			for (String schema : schemas(catalog))
				for (NamedEntry t : GoogleBigQueryAdoCore.listTables(context, copy(), catalog, schema, true, true)) {
					String type = t.row.get("type");
					boolean view = GoogleBigQueryAdoCore.isViewType(type, null);
					row(catalog, schema, t.name, view ? "VIEW" : "TABLE", t.row.get("description"), !view, type);
				}
	}
}
