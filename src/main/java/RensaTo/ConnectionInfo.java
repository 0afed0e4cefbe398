package RensaTo;

/**
 * What the resolvers read of a connection: its functions, types and SQL dialect, and the columns
 * of its tables (from the metadata provider).
 */
public class ConnectionInfo {
	private final FunctionRegistry functions = new FunctionRegistry();
	private final TypeRegistry types = new TypeRegistry();
	private MetadataProvider metadata;
	private SqlDialect dialect;

	public void setMetadata(MetadataProvider metadata) {
		this.metadata = metadata;
	}

	public void setDialect(SqlDialect dialect) {
		this.dialect = dialect;
	}

	/** The functions known to a statement. */
	public FunctionRegistry functionsFor(Object scope) {
		return functions;
	}

	public TypeRegistry getTypeRegistry() {
		return types;
	}

	public SqlDialect getDialect() {
		return dialect;
	}

	public ColumnMeta[] getTableColumns(String catalog, String schema, String table) throws Exception {
		return metadata.getTable(catalog, schema, table).getColumns();
	}
}
