/*
 * Runs one Google BigQuery operation per call to execute. It picks a delegate data source from the
 * "Operation" property, fills in project and dataset defaults, and runs the delegate through the
 * shared Context with this object as the row handler. Rows flow back through onRow, which captures
 * job ids, affected-row counts and the region and job id of error rows before emitting. Static
 * helpers page through projects, datasets, tables and routines, and parse table-type and
 * connection options. A group of protected methods drives paged Storage API reads, keeping the
 * reader and row buffer in the context's "statestore" between pages.
 */
package RensaTo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class GoogleBigQueryAdoCore implements QueryHandler, DataSource {


	// Schema option keys
	public static final String TIMESTAMP_OPTION = "other:timestamp";
	public static final String AGGREGATE_OPTION = "other:aggregate";
	public static final String ARRAY_CHILD_OPTION = "other:arraychild";
	/**
	 * Read by applySchema together with MODE_OPTION and ARRAY_ANCESTORS_OPTION to build the
	 * per-column schema metadata lists.
	 */
	public static final String DATA_TYPE_OPTION = "other:dataType";
	public static final String MODE_OPTION = "other:mode";
	public static final String TABLE_TYPE_OPTION = "other:tableType"; 
	public static final String ARRAY_ANCESTORS_OPTION = "other:arrayAncestors";
	public static final String PARTITION_KIND_OPTION = "other:partitionKind";

	public static final String PARTITION_RESOLUTION_OPTION = "other:partitionResolution";
	public static final String PARTITION_FILTER_REQ_OPTION = "other:partitionFilterReq";
	public static final String PARTITION_RANGE_MIN_OPTION = "other:partitionRangeMin";
	public static final String PARTITION_RANGE_MAX_OPTION = "other:partitionRangeMax";
	public static final String PARTITION_RANGE_INTERVAL_OPTION = "other:partitionRangeInterval";
	public static final String REGION_OPTION = "other:region";
	public static final String POLICY_TAGS_OPTION = "other:policytags";

	// InsertStrategy values
	public static final String STREAMING = "streaming";
	public static final String UPLOAD = "upload";
	public static final String DML = "dml";
	public static final String GCS_STAGING = "gcsstaging";
	
	public static final String VENDOR = "Acme";


	public static final String PRODUCT_NAME = "Google BigQuery";

	// Valid table types
	public static final String[] TABLE_TYPES = new String[] { "TABLE", "EXTERNAL", "SNAPSHOT", "VIEW", "MATERIALIZED_VIEW" };

	/**
	 * Operation chosen by execute; it stays null when no operation is mapped or the request is
	 * forwarded to a ResultFetcher, and execute then returns without running anything.
	 */
	public DataSource delegate;

	public String action;

	public String target;

	public Context context;
	protected Properties properties;
	protected Properties actionProperties;
	protected StorageReader storageReader;
	protected RowBuffer rowBuffer;
    protected HandlerRegistry callbacks = new HandlerRegistry();
	
	protected Connection connection = null;
	protected Query query;
	protected Parameters parameters;
	protected int behavior;
	/**
	 * Set for operations that act on a job, table or token rather than listing or reading rows.
	 */
	protected boolean isJob = false;
	protected boolean reportsAffectedRows = false;
	/**
	 * When true, a failure in execute is recorded instead of thrown, and flushBulkRows then writes
	 * one summary result row.
	 */
	protected boolean bulkMode = false;
	/**
	 * Last non-empty "AffectedRows" value seen by onRow; flushBulkRows puts it into the success
	 * row.
	 */
	protected String affectedRows;
	protected String jobId;
    protected String jobLocation;

	public static final String IS_VIEW_OPTION = "other:isview";
	private static final String ERROR_MESSAGE_PATHS[] = new String[] { "/json/error/message" };
	private static final String ERROR_CODE_PATHS[] = new String[] { "/json/error/code" };

    /**
     * Taken from the last error row in onRow so a large-result retry can target the same region
     * and job.
     */
    private String lastRegion;
    private String lastJobId;

	@Override
	public String getName() {
		return "";
	}



	//========
	// Static helpers
	//========


	public static void audit(Connection connection, Context context, Properties props, Query query) throws DataException {
		// AuditLimit falls back to 1000 when the property is missing or not numeric.
		int auditLimit = StringUtils.toInt(props.get("AuditLimit"), 1000);
		AuditRecord record = new AuditRecord(connection.getBulkRows(), props.get("AuditMode"), auditLimit);

		if (query == null)
			record.setQuery("QUERY UNKNOWN");
		else
			record.setQuery(query.getText());
		// Registered under "bigqueryaudit" so other code can look up the record through the
		// context.
		context.register("bigqueryaudit", record);
	}

	/**
	 * Records the command on the connection from the context; execute passes labels such as "ddl",
	 * "insert" or "delete" as the comment.
	 */
	private void sendCommand(String command, String comment) throws DataException {
		Connection connection = (Connection) context.lookup("connection");
		connection.recordCommand(comment, command);
	} 

	@Override
	public void execute(Context context) throws DataException {
		this.context = context;
		connection = (Connection) context.lookup("connection");
		// The schema reader is added on every call, so each run of execute adds one more callback
		// to the shared registry.
		callbacks.add(new TableSchemaReader(connection));
		query = (Query)context.lookup("query");

		parameters = (Parameters)context.lookup("parameters");
		behavior = (Integer)context.lookup("behavior");

		// actionProperties and properties refer to the same object, so any later set on one is
		// seen through the other.
		properties = prepare(context, true);
		actionProperties = properties;

		boolean usesIdGen = IdGenerator.isEnabled(this.context);

		String operation = StringUtils.coalesce(properties.get("Operation"), "");

		// The nested negated tests below send DatasetsList, ProjectsList, PartitionsList and
		// PartitionsValues to their delegates only when ID generation is off. With it on, those
		// names fall through to the final else, which clears Operation and forwards to a
		// ResultFetcher. With it off, an unknown name throws, and an empty name leaves delegate
		// null.
		if (operation.equalsIgnoreCase("googleauthGetOAuthAccessToken")) {
			setProjectDefaults(properties, null, null);
			delegate = new OAuthTokenOp();
			isJob = true;
		} else if (operation.equalsIgnoreCase("googleauthGetUserAuthorizationURL")) {
			setProjectDefaults(properties, null, null);
			delegate = new OAuthUrlOp();
			isJob = true;
		} else if (usesIdGen || !operation.equalsIgnoreCase("googlebigqueryDatasetsList")) {
			if (usesIdGen || !operation.equalsIgnoreCase("googlebigqueryProjectsList")) {
				// TablesList is matched whatever the ID-generation setting, unlike its neighbours.
				if (operation.equalsIgnoreCase("googlebigqueryTablesList")) {
					setProjectDefaults(properties, null, null);
					delegate = new TablesListOp();
				} else if (usesIdGen || !operation.equalsIgnoreCase("googlebigqueryPartitionsList")) {
					if (usesIdGen || !operation.equalsIgnoreCase("googlebigqueryPartitionsValues")) {
						if (operation.equalsIgnoreCase("googlebigqueryTablesDelete")) {
							setProjectDefaults(properties, null, null);
							sendCommand("DeleteTable", "ddl");
							delegate = new TablesDeleteOp();
							isJob = true;
						} else if (operation.equalsIgnoreCase("googlebigqueryJobsInsert")) {
							setProjectDefaults(properties, null, null);
							sendCommand("InsertJob", "insert");
							delegate = new JobsInsertOp();
							isJob = true;
						} else if (operation.equalsIgnoreCase("googlebigqueryJobsInsertLoad")) {
							setProjectDefaults(properties, null, null);
							sendCommand("InsertLoadJob", "insert");
							delegate = new JobsInsertLoadOp();
							isJob = true;
						} else if (operation.equalsIgnoreCase("googlebigqueryJobsCancel")) {
							setProjectDefaults(properties, null, null);
							sendCommand("CancelJob", "delete");
							delegate = new JobsCancelOp();
							isJob = true;
						} else if (operation.equalsIgnoreCase("googlebigqueryJobsGet")) {
							setProjectDefaults(properties, null, null);
							delegate = new JobsGetOp();
							isJob = true;
						} else if (!usesIdGen || operation.equals("")) {
							if (!operation.equals(""))
								throw ExceptionFactory.create("GoogleBigQueryAdoCore", "The operation {0} has not been mapped.", new Object[] { operation }); 
						} else {
							properties.set("Operation", "");
							this.context.forward(new ResultFetcher(), properties);
						} 
					} else {
						// The partition operations skip setProjectDefaults and use the project and
						// dataset properties as they arrive.
						delegate = new PartitionsValuesOp();
					} 
				} else {
					delegate = new PartitionsListOp();
				} 
			} else {
				setProjectDefaults(properties, null, null);
				delegate = new ProjectsListOp();
			} 
		} else {
			setProjectDefaults(properties, null, null);
			delegate = new DatasetsListOp();
			// After setProjectDefaults this is empty only when neither a data nor a billing
			// project was set. In that case the list delegate runs once per project with All=true,
			// and execute returns early, skipping the Action, DatasetId, afterExecute and cleanup
			// steps below.
			if (StringUtils.isEmpty(properties.get("DataProjectId"))) {
				ArrayList<NamedEntry> projects = listProjects(this.context, properties);
				for (NamedEntry project: projects) {
					properties.set("DataProjectId", project.name);
					properties.set("All", "true");
					this.context.run(delegate, properties, this);
				}
				return;
			}
		}

		action = StringUtils.coalesce(properties.get("Action"), "");

		// A connection-level default dataset fills DatasetId only when the request gave none.
		if (StringUtils.isEmpty(properties.get("DatasetId")) && !StringUtils.isEmpty(connection.getDefaultDatasetId()))
			properties.set("DatasetId", connection.getDefaultDatasetId());
		
		// Hook runs after defaults are applied and before the delegate, so overrides see the final
		// properties.
		afterExecute(properties);

		boolean bulkFailed = false;
		String bulkMessage = null;

		if (delegate == null)
			return;

		try {
			this.context.run(delegate, properties, this);
		} catch (Exception e) {
			// Two error texts, a response too large to return and a query that did not finish
			// synchronously, are retried through a ResultFetcher with NeedsLargeResultSet set. The
			// retry reuses the region and job id that onRow saved from the error row.
			if (StringUtils.errorMessage(e).equals("403:Response too large to return. Consider setting allowLargeResults to true in your job configuration. For more information, see https://cloud.google.com/bigquery/troubleshooting-errors") || StringUtils.errorMessage(e).contains("Query did not complete synchronously because it took too long to execute, please set Destination Table and rerun the query.")) {
                if (!StringUtils.isEmpty(lastRegion)) {
                    properties.set("Region", lastRegion);
                    properties.set("JobId", lastJobId);
                }
				properties.set("NeedsLargeResultSet", "True");
				this.context.forward(new ResultFetcher(), properties);
			} else if (!bulkMode) {
				QueryCheckpoint.cleanup(this.context);
				if (e instanceof DataException)
					throw (DataException)e;
				throw new DataException("GoogleBigQuery", "Could not execute query: " + StringUtils.errorMessage(e), e);
			} else {
				// In bulk mode the error is kept, and flushBulkRows turns it into an error result
				// row instead of throwing.
				bulkFailed = true;
				bulkMessage = StringUtils.errorMessage(e);
			}
		}

		// Reached only when no exception escaped; a rethrown error cleans up before it leaves.
		QueryCheckpoint.cleanup(this.context);

		if (bulkMode)
			flushBulkRows(bulkFailed, bulkMessage);
	}


	/**
	 * Used by execute with includeInputs true, so context inputs are merged over the configured
	 * properties before connection defaults and the audit record are applied.
	 */
	public static Properties prepare(Context context, boolean includeInputs) throws DataException {
		Properties props = context.getProperties();
		if (includeInputs)
			props.merge(context.getInputs());
		StringUtils.setErrorPaths(props, ERROR_MESSAGE_PATHS, ERROR_CODE_PATHS);
		ConnectionDefaults.apply(context, props);
		audit((Connection) context.lookup("connection"), context, props, (Query) context.lookup("query"));
		return props;
	}


	/**
	 * "table,view" yields {TABLE, VIEW}; any name outside TABLE_TYPES throws. A missing or empty
	 * property returns null, which isTableType and isViewType treat as allowing every type.
	 */
	public static HashMap<String, String> parseAllowedTableTypes(Properties props) throws DataException {
		String allowedTypes = props.get("AllowedTableTypes");
		if (!StringUtils.isEmpty(allowedTypes)) {
			HashMap<String, String> allowedTypesMap = new HashMap<String, String>();
			String[] types = StringUtils.tokenize(allowedTypes, ",");
			for (String type: types) {
				String upperType = type.toUpperCase();
				if (StringUtils.indexOf(TABLE_TYPES, upperType) == -1)
					throw new DataException("GoogleBigQuery", "Table type " + upperType + " is invalid or not supported.");
				allowedTypesMap.put(upperType, upperType);
			}
			return allowedTypesMap;
		}
		return null;
	}


	public static void setProjectDefaults(Properties props, String projectId, String datasetId) throws DataException {
		applyProjectDefaults(props, projectId, datasetId, false);
	}


	/**
	 * Without override, an empty data project takes the billing project, or projectId if that is
	 * also empty. An empty billing project then takes the data project as first read, or projectId
	 * if that was empty. For example, data empty, billing "b", projectId "p" gives data "b" and
	 * billing "b". With override, projectId and datasetId are taken ahead of the stored values.
	 * The billing fallback still uses the emptiness of the data project as it was before the
	 * override.
	 */
	public static void applyProjectDefaults(Properties props, String projectId, String datasetId, boolean override) throws DataException {
		String dataProjectId = props.get("DataProjectId");
		String billingProjectId = props.get("BillingProjectId");
		String currentDatasetId = props.get("DatasetId");
		boolean noBillingProject = StringUtils.isEmpty(billingProjectId);
		boolean noDataProject = StringUtils.isEmpty(dataProjectId);

		if (override) {
			dataProjectId = StringUtils.coalesce(projectId, dataProjectId);
			currentDatasetId = StringUtils.coalesce(datasetId, currentDatasetId);
		} else {
			if (noDataProject)
				dataProjectId = noBillingProject ? projectId : billingProjectId;
			if (StringUtils.isEmpty(currentDatasetId) && !StringUtils.isEmpty(datasetId))
				currentDatasetId = datasetId;
		}
		if (noBillingProject)
			billingProjectId = noDataProject ? projectId : dataProjectId;

		props.set("DataProjectId", dataProjectId);
		props.set("BillingProjectId", billingProjectId);
		props.set("DatasetId", currentDatasetId);
	}


	@Override
	public void onRow(Properties row) throws DataException {
		// Error rows are not emitted; only their Region and JobId are kept for the large-result
		// retry in execute.
		if (StringUtils.toBoolean(row.get("@iserror"), false)) {
			lastRegion = row.get("Region");
			lastJobId = row.get("JobId");
			return;
		}
		if (!acceptRow(row)) {
			// Rows refused by the acceptRow hook are cleared and not emitted.
			row.clear(null);
			return;
		}
		// When affected rows are being reported, a row with a job reference updates jobId and
		// jobLocation. Only rows that carry AffectedRows reach emitRow; the others return before
		// it.
		if (reportsAffectedRows) {
			String rowJobId = row.get("jobReference_jobId");
			String rowJobLocation = row.get("jobReference_location");
			if (!StringUtils.isEmpty(rowJobId)) {
				jobId = rowJobId;
				jobLocation = rowJobLocation;
			}
			String rowAffectedRows = row.get("AffectedRows");
			if (StringUtils.isEmpty(rowAffectedRows))
				return;
			affectedRows = rowAffectedRows;
			context.setOutput("@affectedrows", rowAffectedRows);
		}
		context.emitRow();
	}


	/**
	 * Default accepts every row; onRow calls this before emitting, so an override can filter rows.
	 */
	protected boolean acceptRow(Properties row) throws DataException {
		return true;
	}


	// Allow some spinning while other threads take execution
	public static void spinFor(Object o, int periodMillis) throws DataException {
		// Waits in 50 ms slices and checks the clock after each one, so an early wake-up does not
		// end the period early. For example, 200 ms is about four slices.
		long endTime = System.currentTimeMillis() + periodMillis;
		while (System.currentTimeMillis() < endTime)
			StringUtils.waitOn(o, 50, true);
	}


	/**
	 * Returns the "Region" property; the connection argument is not used here.
	 */
	protected String getDatasetRegion(Connection connection) throws DataException {
		return properties.get("Region");
	}


	protected void afterExecute(Properties properties) throws DataException {
		// Derived classes may override...
	}


	public void flushBulkRows(boolean failed, String message) throws DataException {

		BulkRows rows = connection.getBulkRows();

		try {
			rows.reset();
		} catch (Exception e) {
			throw new DataException("BulkRowsManager", StringUtils.errorMessage(e), e);
		}

		// Success rows hold True, 0, Success, status and affected rows; error rows hold False,
		// 400, message, detail and 0. A job id and location are then appended, or a single empty
		// string for streaming inserts.
		Vector v = failed ? errorRow("Batch DML insert failed", message) : successRow("CREATED", affectedRows);
		if (properties.get("InsertStrategy").equals(STREAMING))
			v.add(""); // No job ids for streaming rows...
		else {
			v.add(jobId);
			v.add(jobLocation);
		}
		try {
			rows.addRow(BulkRows.RESULT_TABLE, v);
		} catch (Exception e) {
			throw new DataException("BulkRowsManager", StringUtils.errorMessage(e), e);
		}
	}


	/**
	 * "gbqoA=1,gbqoB=2" becomes {gbqoA:1, gbqoB:2}. Every entry must split into exactly two parts
	 * on "=" with a key starting "gbqo", or the method throws, so a value containing "=" is
	 * refused. No option string, or an empty first token, gives an empty map.
	 */
	public static Hashtable<String, String> parseOptions(Connection connection) throws DataException {
		Hashtable<String, String> optionsMap = new Hashtable<String, String>();
		String optionsConnectionString = connection.getOption("BigQueryOptions");
		String optionsArray[] = StringUtils.tokenize(optionsConnectionString, ",");
		if (optionsArray == null)
			return optionsMap;
		if (StringUtils.isEmpty(optionsArray[0]))
			return optionsMap;
		for (String option: optionsArray) {
			String[] fragments = StringUtils.tokenize(option, "=");
			if (fragments.length != 2 || !fragments[0].startsWith("gbqo"))
				throw new DataException("GoogleBigQueryConnection", "Invalid Option specified: " + option);
			optionsMap.put(fragments[0], fragments[1]);
		}
		return optionsMap;
	}


	public static Vector successRow(String status, String affectedRows) {
		Vector v = new Vector();
		v.add("True");
		v.add("0");
		v.add("Success");
		v.add(status);
		v.add(affectedRows);
		return v;
	}


	public static Vector errorRow(String message, String detail) {
		Vector v = new Vector();
		v.add("False");
		v.add("400");
		v.add(message);
		v.add(detail);
		v.add("0");
		return v;
	}


	/**
	 * Each page's next token is read from its first row, and an empty page stops the loop. When
	 * PerformConnectionTest is set, only the first page is fetched.
	 */
	static ArrayList<NamedEntry> listProjects(Context context, Properties props) throws DataException {
		String nextPageToken = null;
		ArrayList<NamedEntry> projects = new ArrayList<NamedEntry>();
		String performTest = props.get("PerformConnectionTest");

		do {
			props.set("PageToken", nextPageToken);
			props.set("all", "false");
			Properties dsProps[] = context.fetch(new ProjectsListOp(), props);

			// If doing a connection test, we don't need to iterate over every page. One result set will do.
			if (dsProps.length > 0 && StringUtils.isEmpty(performTest))  {
				nextPageToken = dsProps[0].get("List_NextPageToken");
			} else {
				nextPageToken = null;
			}
			for (Properties ds: dsProps)
				projects.add(new NamedEntry(ds.get("ProjectReference_ProjectId"), ds));
			
		} while (! StringUtils.isEmpty(nextPageToken));

		return projects;
	}


	/**
	 * Pages through DatasetsListOp for one project, taking the next token from each page's first
	 * row until none is returned. Note that DataProjectId in props is left set to projectId.
	 */
	static ArrayList<NamedEntry> listDatasets(Context context, Properties props, String projectId) throws DataException {
		String nextPageToken = null;
		ArrayList<NamedEntry> datasets = new ArrayList<NamedEntry>();

		do {
			props.set("PageToken", nextPageToken);
			props.set("all", "false");
			props.set("DataProjectId", projectId);
			Properties dsProps[] = context.fetch(new DatasetsListOp(), props);

			if (dsProps.length > 0)
				nextPageToken = dsProps[0].get("List_NextPageToken");
			else
				nextPageToken = null;
			for (Properties ds: dsProps)
				datasets.add(new NamedEntry(ds.get("datasetReference_datasetId"), ds));
			
		} while (! StringUtils.isEmpty(nextPageToken));

		return datasets;
	}


	// Get a list of tables in a given project and dataset.
	static ArrayList<NamedEntry> listTables(Context context, Properties props, String projectId, String datasetId, boolean includeBaseTables, boolean includeViews) throws DataException {

		// A null map, meaning no AllowedTableTypes property, lets every table and view type
		// through the type checks.
		HashMap<String, String> allowedTypesMap = parseAllowedTableTypes(props);

		String nextPageToken = null;
		ArrayList<NamedEntry> tables = new ArrayList<NamedEntry>();
		boolean useLegacySQL = StringUtils.toBoolean(props.get("UseLegacySQL"), false);

		do {
			props.set("DataProjectID", projectId);
			props.set("DatasetId", datasetId);
			props.set("PageToken", nextPageToken);
			Properties tablesProps[] = context.fetch(new TablesListOp(), props);

			if (tablesProps.length > 0)
				nextPageToken = tablesProps[0].get("List_NextPageToken");
			else
				nextPageToken = null;
			for (Properties tp: tablesProps) {
				String tableType = tp.get("type");
				boolean willAdd = false;
				boolean isViewType = isViewType(tableType, allowedTypesMap);
				if (includeBaseTables && isTableType(tableType, allowedTypesMap))
					willAdd = true;
				if (includeViews && isViewType)
					willAdd = true;

				// Filter out views according to useLegacySQL setting
				if (willAdd && isViewType)
					if ("VIEW".equals(tableType))
						willAdd = (useLegacySQL == StringUtils.toBoolean(tp.get("view_useLegacySql"), true));
					else
						willAdd = (! useLegacySQL); // MaterializedViews are non-legacy only
				if (willAdd)
					tables.add(new NamedEntry(tp.get("tableReference_tableId"), tp));
			}
			
		} while (! StringUtils.isEmpty(nextPageToken));

		return tables;
	}


	static ArrayList<NamedEntry> listRoutines(Context context, Properties props, String projectId, String datasetId) throws DataException {

		String nextPageToken = null;
		ArrayList<NamedEntry> routines = new ArrayList<NamedEntry>();

		do {
			props.set("DataProjectID", projectId);
			props.set("DatasetId", datasetId);
			props.set("PageToken", nextPageToken);
			// Only procedures are requested, through the routineType filter.
			props.set("Filter", "routineType:PROCEDURE");
			Properties routinesProps[] = context.fetch(new RoutinesListOp(), props);

			if (routinesProps.length > 0)
				nextPageToken = routinesProps[0].get("List_NextPageToken");
			else
				nextPageToken = null;
			for (Properties rp: routinesProps) {
				routines.add(new NamedEntry(rp.get("routineReference_routineId"), rp));
			}
			
		} while (! StringUtils.isEmpty(nextPageToken));

		return routines;
	}


	/**
	 * The key combines the data project and dataset with any primary key identifiers from the
	 * properties.
	 */
	public static TableKey buildTableKey(Properties props) throws DataException {
		TableKey key = new TableKey(props.get("DataProjectId"), props.get("DatasetId"));
		key.setPrimaryKeyIdentifiers(props.get("PrimaryKeyIdentifiers"));
		return key;
	}


	public static boolean isTableType(String tableType, HashMap<String, String> allowedTypesMap) throws DataException {
		return ((tableType.equals("TABLE") || tableType.equals("EXTERNAL") || tableType.equals("SNAPSHOT")) && (allowedTypesMap == null || allowedTypesMap.containsKey(tableType)));
	}


	public static boolean isViewType(String tableType, HashMap<String, String> allowedTypesMap) throws DataException {
		return ((tableType.equals("VIEW") || tableType.equals("MATERIALIZED_VIEW")) && (allowedTypesMap == null || allowedTypesMap.containsKey(tableType)));
	}


	/**
	 * Views, materialized views and external tables are refused; TABLE, SNAPSHOT and any other
	 * value count as readable.
	 */
	public static boolean isReadableType(String tableType) throws DataException {
		return (!tableType.equals("VIEW") && !tableType.equals("MATERIALIZED_VIEW") && !tableType.equals("EXTERNAL"));
	}


	/**
	 * Sets "iteratorid" in the properties, which startStorageRead needs to store its state. Reuses
	 * a reader already saved under that id by an earlier page.
	 */
	protected void initIterator() throws DataException {
		StateStore stateStore = (StateStore) context.lookup("statestore");
		String iteratorId = IdGenerator.generate(context, properties);
		properties.set("iteratorid", iteratorId);
		IteratorState iteratorState = (IteratorState) stateStore.get(iteratorId);
		if (iteratorState != null)
			storageReader = iteratorState.reader;
	}


	/**
	 * Expects "iteratorid" to be set already by initIterator or abortStorage. The reconnect
	 * threshold uses Timeout, defaulting to 60, and the buffer holds StoragePageSize rows,
	 * defaulting to 10000. Both are stored in the statestore so later pages find them.
	 */
	protected void startStorageRead(DataSource datasource) throws DataException {
		storageReader = context.openReader(datasource, properties);
		storageReader.setBatchSize(1);
		int timeout = StringUtils.toInt(properties.get("Timeout"), 60);
		storageReader.setReconnectThreshold(timeout); // Set the reconnect threshold
		storageReader.setIdleTimeout(2); // Set the idle timeout

		StateStore stateStore = (StateStore) context.lookup("statestore");
		IteratorState iteratorState = new IteratorState();
		iteratorState.reader = storageReader;
		stateStore.put(properties.get("iteratorid"), iteratorState);

		int pageSize = StringUtils.toInt(properties.get("StoragePageSize"), 10000);
		rowBuffer = new RowBuffer(pageSize, timeout);
		stateStore.put("rowbuffer", rowBuffer);
	}


	/**
	 * When the reader has more data, one fetch is made and the buffered rows are posted as row
	 * events. The running count is then encoded in a page token. For example, stream "s1" at count
	 * 500 with 200 rows posted yields "storage|s1|700". With no more data, no token is set, so
	 * paging stops.
	 */
	protected void flushStorageRows(String streamName, long rowCount) throws DataException {

		RowBuffer rowBuffer = (RowBuffer) ((StateStore) context.lookup("statestore")).get("rowbuffer");
		EventSink eventSink = ((Environment) context).getEventSink();

		if (storageReader.hasMore()) {
			try {
				storageReader.fetchNext();
			} catch (StorageException se) {
				// The reader and buffer are removed from the statestore before the error is passed
				// on.
				abortStorage();
				throw se;
			}

			HashMap columnsMap = rowBuffer.columns;
			ArrayList rows = rowBuffer.getRows();
			for (int i = 0; i < rows.size(); i++) {
				rowCount++;
				RowEvent rowEvent = new RowEvent(false, columnsMap, (Vector)rows.get(i), null);
				eventSink.post(new EventWrapper(null, rowEvent));
			}

			rowBuffer.clear(); // Clear the buffer for the next request

			// Balance this with a madeup pagetoken
			String pageToken = "storage|" + streamName + "|" + rowCount;
			PageProvider pp = (PageProvider) context.lookup("PAGEPROVIDER");
			pp.setNextPageToken(pageToken);
		}
	}


	protected void finishStorage() throws DataException {
		storageReader.close();
	}


	/**
	 * Generates the iterator id again to find the saved reader. It closes the reader, ignoring
	 * close errors, and removes both the iterator state and the shared "rowbuffer".
	 */
	protected void abortStorage() throws DataException {
		StateStore stateStore = (StateStore) context.lookup("statestore");
		String iteratorId = IdGenerator.generate(context, properties);
		properties.set("iteratorid", iteratorId);
        IteratorState iteratorState = (IteratorState) stateStore.get(iteratorId);
        if (iteratorState != null)
            try {							
                iteratorState.reader.close();
            } catch (Exception e) {} // Ignore close errors
        stateStore.remove(iteratorId);
        stateStore.remove("rowbuffer");
	}


	/**
	 * Parses a token made by flushStorageRows: "storage|s1|500" sets StorageStreamName to s1 and
	 * StartingRow to 500. A new reader is then opened, and the row count goes on from 500. A token
	 * without exactly three parts throws, and a count that is not numeric becomes 0.
	 */
	protected void resumeStorage(String pageToken) throws DataException {
		String[] tokens = StringUtils.split(pageToken, '|');
		if (tokens.length != 3)
			throw new DataException("GoogleBigQuery", "Invalid Storage API page token: " + pageToken);

		long rowCount = StringUtils.toLong(tokens[2], 0L);

		properties.set("StorageStreamName", tokens[1]);
		properties.set("StartingRow", rowCount + "");
		startStorageRead(new RecordSource());
		flushStorageRows(tokens[1], rowCount);
	}



	/**
	 * Rebuilds four parallel metadata lists, one entry per field for names, types and modes, plus
	 * array ancestors. The lists are cleared first so a second call does not append to old
	 * entries.
	 */
	protected void applySchema(ColumnSchema[] fields, boolean fullSchemaRequested) throws DataException {
		properties.clear("FieldSchemaMeta");
		properties.clear("TypeSchemaMeta");
		properties.clear("ModeSchemaMeta");
		properties.clear("ArraySchemaMeta");
		for (int i = 0; i < fields.length; i++) {
			ColumnSchema field = fields[i];
			String name = field.getName();

			// Rename the partition pseudo-columns unless the full schema is requested
			if (! fullSchemaRequested)
				if (StringUtils.matches("_PARTITIONTIME", name))
					name = "_cdata_PartitionTime";
				else if (StringUtils.matches("_PARTITIONDATE", name))
					name = "_cdata_PartitionDate";

			properties.append("FieldSchemaMeta", name);
			properties.append("TypeSchemaMeta", field.getOption(DATA_TYPE_OPTION));
			properties.append("ModeSchemaMeta", StringUtils.coalesce(field.getOption(MODE_OPTION), ""));
			String arrayAncestors = field.getOption(ARRAY_ANCESTORS_OPTION);
			// Ancestors are separated by ";" and each one is added to ArraySchemaMeta.
			if (!StringUtils.isEmpty(arrayAncestors))
				for (String ancestor: StringUtils.tokenize(arrayAncestors, ";"))
					properties.set("ArraySchemaMeta#", ancestor);
		}
	}


}
