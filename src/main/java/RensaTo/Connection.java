package RensaTo;

import java.util.Hashtable;

/**
 * The engine's connection: its settings, the provider's chain of layers that runs operations,
 * the statement factory, the batch result table and the log.
 */
public class Connection extends ConnectionSettings implements ProviderConnection {
	/** The driver's edition. */
	public enum Edition {
		JDBC;

		public String getName() {
			return name();
		}
	}

	private final ConnectionLayer chain;
	private final QueryEngine factory = new QueryEngine();
	private final Logger logger;
	private BulkRows bulkRows;
	private volatile boolean cancelled;

	public Connection(ConnectionInfo info) {
		super(info);
		chain = BigQueryProviderRegistry.createConnectionChain(this, new ProviderDescriptor(ProviderDescriptor.OPERATION_PREFIX));
		String logfile = getProperty("Logfile");
		logger = CodecUtils.isBlank(logfile) ? null : new Logger(logfile, getVerbosity());
	}

	@Override
	public ProviderSettings getProviderSettings() {
		return BigQueryProviderRegistry.defaultProperties;
	}

	public ConnectionLayer getChain() {
		return chain;
	}

	public QueryEngine getFactory() {
		return factory;
	}

	public Logger getLogger() {
		return logger;
	}

	public Edition getEdition() {
		return Edition.JDBC;
	}

	public String getDefaultDatasetId() {
		return getProperty("DatasetId");
	}

	public String getOption(String name) {
		return getProperty(name);
	}

	public String getSetting(String name) {
		return getProperty(name);
	}

	public synchronized BulkRows getBulkRows() {
		if (bulkRows == null)
			bulkRows = new BulkRows();
		return bulkRows;
	}

	/** The connection's batch store: its #TEMP tables and the batch result table. */
	public BulkRows createBulkRows() {
		return getBulkRows();
	}

	/** The columns of a table of the service. */
	public ColumnMeta[] getTableColumns(String project, String dataset, String table) throws DataException {
		return new TableSchemaReader(this).getTableSchema(project, dataset, table).getColumns();
	}

	/**
	 * The schemas of the tables a statement reads or writes (its table and the tables joined to
	 * it), keyed by the lower-cased table name; a local #TEMP table has none.
	 */
	public Hashtable<String, TableInfo> getSchemas(ConnectionHandler statement) throws DataException {
		Hashtable<String, TableInfo> schemas = new Hashtable<>();
		if (statement == null || statement.getTable() == null)
			return schemas;
		java.util.ArrayList<TableSpec> tables = new java.util.ArrayList<>();
		HandlerRegistry.resolve(statement.getTable(), tables);
		TableSchemaReader metadata = new TableSchemaReader(this);
		for (TableSpec ref : tables)
			if (!ref.isSubquery() && ref.getName() != null && !QueryUtils.isTempTableName(ref.getName()) && !schemas.containsKey(ref.getName().toLowerCase()))
				schemas.put(ref.getName().toLowerCase(), new TableInfo(metadata.getTableSchema(ref.getCatalog(), ref.getSchema(), ref.getName())));
		return schemas;
	}

	/** The parameters of a stored procedure in order (routines.get); an empty project or dataset is the connection's (ProjectId, else BillingProjectId). */
	public ProcedureParameter[] getProcedureParameters(String project, String dataset, String name) throws DataException {
		java.util.HashMap<String, Object> objects = new java.util.HashMap<>();
		objects.put("connection", this);
		Properties props = new Properties();
		Context context = new Context(objects, props, null, null);
		GoogleBigQueryConfig.configure(context, props);
		GoogleBigQueryAdoCore.setProjectDefaults(props, null, null);
		GoogleBigQueryAdoCore.applyProjectDefaults(props, project, dataset, true);
		props.set("RoutineId", name);
		Properties[] args = context.fetch(new RoutinesGetOp(), props);
		ProcedureParameter[] params = new ProcedureParameter[args.length];
		for (int i = 0; i < args.length; i++)
			params[i] = new ProcedureParameter(args[i].get("name"), args[i].get("mode"));
		return params;
	}

	/** Records a command the driver sends, under its category (ddl, insert, delete), in the log. */
	public void recordCommand(String category, String command) {
		if (logger != null)
			logger.log(2, "[" + category + "] ", command);
	}

	/** Asks the running statement to stop at its next check. */
	public void cancel() {
		cancelled = true;
	}

	public void checkCancelled() throws DataException {
		if (cancelled) {
			cancelled = false;
			throw new DataException("GoogleBigQuery", "The statement was cancelled.");
		}
	}

	/** The table types of sys_tables that are tables and that are views, as SQL lists. */
	public TableTypes getTableTypes() {
		TableTypes types = new TableTypes();
		types.setConnection(this);
		return types;
	}
}
