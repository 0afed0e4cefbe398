package RensaTo;

/**
 * Table metadata by project, dataset and table name: the table's columns, its schema entries and
 * its top-level schema entries (present for views).
 */
public interface MetadataProvider {
	TableMeta getTable(String catalog, String schema, String table) throws Exception;

	SchemaInfo[] getSchema(String catalog, String schema, String table) throws Exception;

	SchemaInfo[] getSchemaTop(String catalog, String schema, String table) throws Exception;

	/** The columns of a table, as getTable gives them. */
	default TableMeta getTableSchema(String catalog, String schema, String table) throws Exception {
		return getTable(catalog, schema, table);
	}
}
