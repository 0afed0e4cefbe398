/*
 * Streams a BigQuery query-response JSON body into schema rows and data rows. onData decodes the
 * body's bytes through a TextDecoder built with this handler, and onText writes text into a
 * JsonStreamParser whose listener is the target passed to initialize. The element and value
 * callbacks build a SchemaNode tree from the "fields" arrays and emit one schema row per column
 * through addColumn. When "rows" starts, they hand every later event to a RowHandler. The first
 * failure is kept in error, and most callbacks stop once it is set. The context must be set and
 * initialize called before any data arrives, and finishParsing is called after the last chunk.
 */
package RensaTo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parses a query response and streams out rows 
 */
public class QueryResponseHandler implements ParserListener, ResponseListener, HttpListener {
	
	//constants
	public static final String DATA_PROJECT_ID_KEY = "DataProjectId";
	public static final String BILLING_PROJECT_ID_KEY = "BillingProjectId";
	public static final String DATASET_ID_KEY = "DatasetId";
	public static final String TABLE_ID_KEY = "TableId";
	public static final String OAUTH_TOKEN_KEY = "OAuthAccessToken";
	
	public static final String PARTITION_DATE_COLUMN = "_cdata_PartitionDate";
	public static final String PARTITION_TIME_COLUMN = "_cdata_PartitionTime";
	
	public static final String CDATA_PREFIX = "_cdata_";
	
	public static final String NONE_VALUE = "none";
	public static final String DATA_VALUE = "data";
	public static final String METADATA_VALUE = "metadata";
	
	public static final int TYPE_NONE = 0;
	public static final int TYPE_TIMESTAMP = 1;
	public static final int TYPE_DATE = 2;
	public static final int TYPE_TIME = 3;
	public static final int TYPE_DATETIME = 4;
	public static final int TYPE_NUMERIC = 5;
	public static final int TYPE_BIGNUMERIC = 6;
	
	/**
	 * 62135596800 is EPOCH_DAYS_OFFSET times SECONDS_PER_DAY (719162 × 86400). The micros constant
	 * is that value times MICROS_PER_SECOND.
	 */
	public static final long EPOCH_TICKS_MICROS 				= 62135596800000000L;
	public static final long EPOCH_TICKS_SECONDS 			= 62135596800L;
	
	//number of days from 0001-01-01 to 1970-01-01
	public static final long EPOCH_DAYS_OFFSET = 719162;
	//1 tick = 100 ns
	public static final long TICKS_PER_DAY = 24L * 60 * 60 * 10000000;
	//10 ticks = 1 micro
	public static final long TICKS_PER_MICRO = 10;
	//10000 ticks = 1000 micros = 1 millisecond 
	public static final long TICKS_PER_MILLI = 10000L;
	//10000000 ticks = 1000000 micros = 1 second
	public static final long TICKS_PER_SECOND = 10000000L;
	public static final long MICROS_PER_SECOND = 1000000L;
	public static final int SECONDS_PER_DAY = 24 * 60 * 60;
	
	public static final String NOT_SUPPORTED_STORAGE_MESSAGE = "the table has a storage format that is not supported";
	
	protected static final String BASE_URL = "https://bigquery.googleapis.com/bigquery/v2/projects/";
	/**
	 * 6 × 60 × 60 × 1000 = 21600000 ms, which still fits in an int.
	 */
	protected static final int DEFAULT_TIMEOUT_MILLIS = 6 * 60 * 60 * 1000;
	
	private JsonStreamParser jsonParser;
	private TextDecoder textDecoder;
	protected CodecException error = null;
	
	protected Context context;
	protected String responseProjectId;
	protected String responseJobId;
	protected String responseLocation;
	protected boolean flattenObjects;
	protected boolean unnestData;
	protected boolean unnestEnabled;
	/**
	 * When true, addColumn keeps schema rows in deferredRows instead of committing them at once. A
	 * pageToken element then routes to handleQueryTimeout.
	 */
	protected boolean deferRows = false;
	protected ArrayList<Properties> deferredRows = null;
	
	protected boolean auditEnabled = false;
	private String contentType = "json";
	
	protected boolean addColumnsEnabled = true;
	/**
	 * Guards against emitting the schema twice. It is set by mapSchemaColumns,
	 * emitDummyColumnIfEmpty and handleQueryTimeout, and checked when "rows" starts and in
	 * finishParsing.
	 */
	protected boolean schemaEmitted = false;
	/**
	 * Each value is either "type" or "type:systemType". addColumn splits it at the first colon.
	 */
	protected HashMap<String /* columnName */, String /* typeName */> typeOverrides = new HashMap<>();
	/**
	 * Used as a set: each key maps to itself, and addColumn checks membership to fill IsKey.
	 */
	protected HashMap<String /* columnName */, String /* columnName */> keyColumns = new HashMap<>();
	
	//query metadata
	protected String[] fieldQueryNames;
	/**
	 * These arrays are parallel and indexed by column offset. addColumn and mapSchemaColumns read
	 * entry i for the i-th column.
	 */
	protected String[] columnQueryNames;
	protected String[] tableQueryNames;
	protected String[] keyIndexQueryNames;
	
	protected SchemaNode schemaTree;
	protected RowHandler rowParser;
	protected boolean inRows;
	protected int rowOffset;
	/**
	 * -1 means no limit. It is passed to the row parser and used to decide the last page.
	 */
	protected int readLimit = -1;
	//used to coordinate between field members and depth
	protected String pendingFieldName;
	protected String pendingFieldType;
	protected String pendingFieldMode;
	
	/**
	 * Built as "jobId|token|location|" when pageToken ends. If it is still empty when rows finish,
	 * that page is treated as the last.
	 */
	public String pageToken = "";
	public String currentText;
	
	public StringBuilder textBuffer = new StringBuilder();
	boolean queryPassthrough = false;
	boolean nativeDataTypes = false;
	protected AuditRecord auditor;
	
	
	/**
	 * Counts the "fields" arrays currently open. Above zero, end elements are read as schema data.
	 */
	int fieldDepth = 0;
	/**
	 * Reset at every "{". It makes only the first "}" after it add the pending field.
	 */
	boolean fieldsClosed = false;
	/**
	 * Maps lower-cased names, or KeyIndexQueryMeta names, to column offsets. The same map is
	 * handed to the row parser.
	 */
	HashMap columnIndexes = new HashMap<>();
	
	/**
	 * Add BigQuery specific user agent to http request.
	 */
	public static void addUserAgent(HttpRequest req, String appName, String edition) {
		String ua = "Example BigQuery Driver/22.0.8257.0(GPN:Example; <" + edition + ">)";
		if (!StringUtils.isNullOrEmpty(appName))
			ua += " " + appName;
		req.setUserAgent(ua); 
	}

	/**
	 * Common logic for creating an HttpRequest
	 * @param url can be root or fully qualified URL
	 * @param data request body, if any
	 * @throws CodecException 
	 */
	protected HttpRequest createRequest(String url, String data) throws CodecException {
		String mainUrl;
		String accessToken;
		HttpRequest request;
		
		//validate parms
		requireOAuthToken();
		// The token is checked first, so a missing token throws rather than being sent as an empty
		// bearer.
		accessToken = StringUtils.valueOrDefault(context.getValue(OAUTH_TOKEN_KEY), "");
		request = new HttpRequest(context.getConfig());
		// For example, "p1/queries" becomes BASE_URL + "p1/queries".
		mainUrl = url.startsWith("https://") ? url : BASE_URL + url;
		request.setUrl(mainUrl);
		request.setAuthorization("Bearer " + accessToken);
		// With empty data, no body is set on the request.
		if (!StringUtils.isNullOrEmpty(data))
			request.setPostData(data);
		addUserAgent(request, context.getValue("ApplicationName"), context.getValue("Edition"));
		return request;
	}
	
	/**
	 * Split source table name into components
	 * @throws CodecException
	 */
	public static String[] splitTableName(String projectId, String datasetId, String tableId, boolean isInServiceUrl) throws CodecException {
		String[] values;
		String first;
		String[] fqtName;
		
		//copy parms
		values = new String[] {projectId, datasetId, tableId};
		// For example, a tableId of "p1:ds.t1" gives [p1, ds, t1], and "ds.t1" replaces only the
		// dataset.
		if (isInServiceUrl) {
			//sample [project]:[schema].[table]  or [schema].[table] 
			if (values[2].contains(":")) {
				fqtName = StringUtils.split(values[2], ":");
				values[0] = fqtName[0]; //sub in project id
				values[2] = fqtName[1];
			}
			if (values[2].contains(".")) {
				fqtName = StringUtils.split(values[2], ".");
				values[1] = fqtName[0]; //sub in schema
				values[2] = fqtName[1]; //table
			}
		}
		//sample [project].[schema].[table] or [schema].[table] or [table]
		else {
			if (values[2].contains(".")) {
				fqtName = StringUtils.split(values[2], ".");
				if (fqtName.length == 2) {
					values[1] = fqtName[0]; //sub in schema
					values[2] = fqtName[1]; //table
				}
				else if (fqtName.length == 3) {
					values[0] = fqtName[0]; //sub in project id
					values[1] = fqtName[1]; //sub in schema
					values[2] = fqtName[2]; //table
				}
				else
					throw new CodecException("BigQuery", "Invalid table name " + values[2] + ".");
			}
		}
		return values;
	}

	/**
	 * Check that OAuthAccessToken required for an action is present
	 * @throws CodecException
	 */
	protected void requireOAuthToken() throws CodecException {
		if (StringUtils.isNullOrEmpty(context.getValue(OAUTH_TOKEN_KEY)))
			throw ExceptionFactory.create("GoogleBigQueryCore", "Cannot execute this action without an OAuthAccessToken");
	}

	/**
	 * Require DataProjectId and throw exception if it is not there
	 * @throws CodecException
	 */
	protected void requireDataProjectId() throws CodecException {
		if (StringUtils.isNullOrEmpty(context.getValue(DATA_PROJECT_ID_KEY)))
			throw ExceptionFactory.create("GoogleBigQueryCore", "DataProjectId must either be set in the connection or specified as the catalog of the table.");
	}

	/**
	 * Require BillingProjectId and throw exception if it is not there
	 * @throws CodecException
	 */
	protected void requireBillingProjectId() throws CodecException {
		if (StringUtils.isNullOrEmpty(context.getValue(BILLING_PROJECT_ID_KEY)))
			throw ExceptionFactory.create("GoogleBigQueryCore", "ProjectId must either be set in the connection or specified as the catalog of the table.");
	}

	/**
	 * Require DatasetId and throw exception if it is not there
	 * @throws CodecException
	 */
	protected void requireDatasetId() throws CodecException {
		if (StringUtils.isNullOrEmpty(context.getValue(DATASET_ID_KEY)))
			throw ExceptionFactory.create("GoogleBigQueryCore", "DatasetId must either be set in the connection or specified as the schema of the table.");
	}

	/**
	 * Write default dataset JSON for query request
	 * @throws CodecException 
	 */
	protected void writeQueryDataset(String dataProjectId, String billProjectId, String datasetId, JsonWriter json) throws CodecException {
		// With no dataset, no defaultDataset is written. In that case the call throws only when
		// QueryPassthrough is true and the billing project differs from the data project.
		if (StringUtils.isNullOrEmpty(datasetId)) {
			//only allow billing and dataset project IDs to be different when allowing passthrough queries
			if (StringUtils.toBoolean(context.getValue("QueryPassthrough"), false) && !billProjectId.equals(dataProjectId))
				throw new CodecException("GoogleBigQuery",
						"Cannot query when QueryPassthrough=true with different BillingProjectId and ProjectId settings."
							+ " This is only allowed when QueryPassthrough=false"
							+ " because query tables are qualified internally."
							+ " BillingProjectId must be cleared and all queries"
							+ " must use fully qualified table names.");
		}
		else {
			json.name("defaultDataset").beginObject();
			json.name("datasetId").value(datasetId);
			// The project inside defaultDataset is the data project, not the billing project.
			if (!StringUtils.isNullOrEmpty(dataProjectId))
				json.name("projectId").value(dataProjectId);
			json.endObject();
		}
	}
	
	protected void writeDestinationTable(String dataProjectId, String datasetId, String tableId, JsonWriter json) {
		json.name("destinationTable").beginObject()
		.name("projectId").value(dataProjectId)
		.name("datasetId").value(datasetId)
		.name("tableId").value(tableId)
		.endObject();
	}

	protected void loadConnectionSettings() throws CodecException {
		int ct;
		String key;
		
		// Reads settings from the context, so the context must already be set.
		queryPassthrough = StringUtils.toBoolean(context.getValue("QueryPassthrough"), false);
		
		//load key columns
		ct = context.getCount("KeyColumns");
		// Blank KeyColumns entries are skipped.
		for(int i = 0;i < ct; i++) {
			key = context.getItem("KeyColumns", i);
			if (!StringUtils.isNullOrEmpty(key))
				keyColumns.put(key, key);
		}
		//load type overrides
		for(int i = 0; i < context.getCount("TypeOverrideAlias"); i++)
			typeOverrides.put(context.getItem("TypeOverrideAlias", i), context.getItem("TypeOverrideType", i));
		nativeDataTypes = StringUtils.toBoolean(context.getValue("SupportNativeDataType"), false);
	}

	protected void loadFieldSchemas() throws CodecException {
		// Adds each configured field under the current schemaTree node, reading name, type and
		// mode from parallel lists.
		for(int i = 0; i < context.getCount("FieldSchemaMeta"); i++)
			schemaTree.addField(context.getItem("FieldSchemaMeta", i), context.getItem("TypeSchemaMeta", i), context.getItem("ModeSchemaMeta", i));
	}
	
	protected void mapSchemaColumns() throws CodecException {
		int schemaCt = context.getCount("FieldSchemaMeta");
		int[] indexRemaps = new int[schemaCt];
		HashMap<String /* mangled name */, Integer /* offset in schema */> schemaFieldIndexes = new HashMap<>();
		int schemaOffset;
		
		// Maps each FieldSchemaMeta name to its position. Every name looked up below must be
		// present, because get returning null fails when it is unboxed to int.
		for(int i = 0;i < schemaCt; i++)
			schemaFieldIndexes.put(context.getItem("FieldSchemaMeta", i), i);
		for(int i = 0;i < schemaCt; i++) {
			indexRemaps[i] = schemaFieldIndexes.get(context.getItem("FieldQueryMeta", i));
		}
		
		// Column i is named from columnQueryNames[i] but takes its type and mode from the schema
		// entry that fieldQueryNames[i] points to. The arrays need at least schemaCt entries.
		for(int i = 0;i < schemaCt; i++) {
			schemaOffset = schemaFieldIndexes.get(fieldQueryNames[i]);
			addColumn(columnQueryNames[i]
					, context.getItem("TypeSchemaMeta", schemaOffset)
					, context.getItem("ModeSchemaMeta", schemaOffset));
		}
		schemaEmitted = true;
		
		//update column indexes so metacolumns (unnest data/metadata) are accurately mapped to results
		columnIndexes.clear();
		for(int i = 0; i < context.getCount("FieldSchemaMeta"); i++)
			columnIndexes.put(keyIndexQueryNames[i], schemaFieldIndexes.get(fieldQueryNames[i]));
		
		// addColumn stores failures in error instead of throwing, so the error is raised only
		// after all columns have been tried.
		if (error != null)
			throw error;
	}
	/**
	 * Emits the fields, a record's fields in its place as "record.field" (the row parser spreads
	 * them so; unnesting, a repeated record's too), and stops at the first stored error; if none has a name, a
	 * single STRING placeholder keeps the result from having zero columns.
	 */
	protected void emitDummyColumnIfEmpty() {
		SchemaNode col;
		boolean emitted = false;
		
		col = schemaTree.firstChild();
		while (col != null && error == null) {
			// Steps into a record's children unless the record is repeated and unnesting is off.
			// In that case the record is emitted as one column.
			if ("RECORD".equals(col.getType()) && (unnestEnabled || !"REPEATED".equals(col.getMode())) && col.firstChild() != null) {
				col = col.firstChild();
				continue;
			}
			if (col.getName() != null) {
				emitted = true;
				String name = col.getName();
				// Walks up to the root to build a dotted name. Field c inside record b inside
				// record a becomes "a.b.c".
				for (SchemaNode p = col.getParent(); p != schemaTree; p = p.getParent())
					name = p.getName() + "." + name;
				addColumn(name, col.getType(), col.getMode());
			}
			// Climbs out of finished records. It stops at a top-level node, whose null nextSibling
			// then ends the loop.
			while (col.nextSibling() == null && col.getParent() != schemaTree)
				col = col.getParent();
			col = col.nextSibling();
		}
		if (!emitted)
			addColumn("no_columns_dummy", "STRING", "NULLABLE");
		schemaEmitted = true;
	}
	/**
	 * Matches exact upper-case names only. Any other string gives TYPE_NONE.
	 */
	public static int getTypeBySystemType(String type) {
		if (type.equals("TIMESTAMP"))
			return TYPE_TIMESTAMP;
		if (type.equals("TIME"))
			return TYPE_TIME;
		if (type.equals("DATE"))
			return TYPE_DATE;
		if (type.equals("DATETIME"))
			return TYPE_DATETIME;
		if (type.equals("NUMERIC"))
			return TYPE_NUMERIC;
		if (type.equals("BIGNUMERIC"))
			return TYPE_BIGNUMERIC;
		return TYPE_NONE;
	}
	
	//alias to sql
	public static String toSqlTypeName(String type, String mode) {
		// A null type counts as STRING. For example, ("INTEGER", "REPEATED") gives "ARRAY<INT64>".
		String name = StringUtils.valueOrDefault(type, "STRING");
		
		if (name.equals("INTEGER"))
			name = ("INT64");
		else if (name.equals("FLOAT") || name.equals("DOUBLE"))
			name = ("FLOAT64");
		else if (name.equals("BOOLEAN"))
			name = ("BOOL");
		if (StringUtils.equalsIgnoreCase(mode, "REPEATED"))
			name = ("ARRAY<" + name + ">");
		return name;
	}
	
	/**
	 * Set data type along with any needed precision/scale
	 * @throws CodecException 
	 */
	public static void setDataTypeMetadata(Properties columnMetadata, String type, String mode, boolean arraysAsStrings) throws CodecException {
		// The type is compared lower-cased. A repeated column becomes string unless
		// arraysAsStrings is true, in which case it falls through to its element type. For
		// example, INTEGER/REPEATED gives string with false and long with true. An unknown type
		// throws.
		type = type.toLowerCase();
		if (mode.equalsIgnoreCase("repeated") && !arraysAsStrings)
			columnMetadata.set("DataTypeName", "string");
		else if (type.equals("string")) {
			columnMetadata.set("DataTypeName", "string");
		}
		else if (type.equals("integer") || type.equals("int64"))
			columnMetadata.set("DataTypeName", "long");
		else if (type.equals("float") || type.equals("float64"))
			columnMetadata.set("DataTypeName", "double");
		else if (type.equals("boolean") || type.equals("bool"))
			columnMetadata.set("DataTypeName", "boolean");
		else if (type.equals("timestamp")) {
			columnMetadata.set("DataTypeName", "datetime");
			columnMetadata.set("Scale", "3");
			columnMetadata.set("other:timestamp", "True");
		}
		else if (type.equals("date")) {
			columnMetadata.set("DataTypeName", "date");
		}
		else if (type.equals("time")) {
			columnMetadata.set("Scale", "3");
			columnMetadata.set("DataTypeName", "time");
		}
		else if (type.equals("datetime")) {
			columnMetadata.set("DataTypeName", "datetime");
			columnMetadata.set("Scale", "3");
		}
		else if (type.equals("numeric")) {
			columnMetadata.set("DataTypeName", "decimal");
			columnMetadata.set("Precision", "38");
			columnMetadata.set("Scale", "9");
		}
		else if (type.equals("bignumeric")) {
			columnMetadata.set("DataTypeName", "decimal");
			columnMetadata.set("Precision", "76");
			columnMetadata.set("Scale", "38");
		}
		else if (type.equals("bytes"))
			columnMetadata.set("DataTypeName", "binary-base64");
		else if (type.equals("geography"))
			columnMetadata.set("DataTypeName", "string");
		else if (type.equals("struct") || type.equals("record") || type.equals("array"))
			//pass the column values through as strings
			columnMetadata.set("DataTypeName", "string");
		else
			throw ExceptionFactory.create("GoogleBigQueryAdoOps.SysTableColumns", "Invalid data type '{0}' found in Google BigQuery response.", type);
	}
	
	protected void addColumn(String columnName, String type, String mode) {
		// the builder's _cdata_N names go back to the names IdentifierNames lists
		if (columnName.matches(CDATA_PREFIX + "\\d+") && Integer.parseInt(columnName.substring(CDATA_PREFIX.length())) < context.getCount("IdentifierNames"))
			columnName = context.getItem("IdentifierNames", Integer.parseInt(columnName.substring(CDATA_PREFIX.length())));
		// The offset is the number of entries indexed so far. A column whose key matches an
		// existing entry replaces that entry, so the next offset does not grow.
		int colOffset = columnIndexes.size();
		Properties column;
		
		// When disabled, no schema row is written, but the column is still indexed below.
		if (addColumnsEnabled) {
			// Deferred columns get a fresh row that is kept for later. Otherwise the current row
			// is filled and committed now.
			if (deferRows)
				column = context.createRow();
			else
				column = context.getCurrentRow();
			try {
				// The query-metadata arrays, when present, are indexed by this column's offset.
				// Without them, the column name and the context's Table value are used.
				String schemaName = (columnQueryNames == null || columnQueryNames.length == 0) ? columnName : columnQueryNames[colOffset];
				String tableName = (tableQueryNames == null || tableQueryNames.length == 0) ? context.getValue("Table") : tableQueryNames[colOffset];
				
				column.set("ColumnName", schemaName);
				column.set("TableName", tableName);
				//key
				if (keyColumns.containsKey(columnName))
					column.set("IsKey", "true");
				else
					column.set("IsKey", "false");
				//cache some type info
				column.set("other:mode", mode);
				column.set("other:dataType", type);
				//Set SystemDataType if enabled
				if (nativeDataTypes)
					column.set("SystemDataType", toSqlTypeName(type, mode));
				//DataTypeName and precision/scale based on these
				//check overrides before setting mode-consistent type
				if (typeOverrides.containsKey(columnName)) {
					String value = typeOverrides.get(columnName);

					int typeIndex = value.indexOf(':');
					String typeName = null, systemTypeName = null;
					//simple type
					if (typeIndex == -1)
						typeName = value;
					else {
						typeName = value.substring(0, typeIndex);
						systemTypeName = value.substring(typeIndex + 1);
					}
					//if nativeDataTypes is enabled, and an override is in effect, 
					//instead of passing a native type, pass the override type's native type
					//if there is one.
					if (!StringUtils.isNullOrEmpty(systemTypeName) && nativeDataTypes)
						column.set("SystemDataType", systemTypeName);
					if (!StringUtils.isNullOrEmpty(typeName)) {
						column.set("DataTypeName", typeName);
						typeName = typeName.toUpperCase();
						if (typeName.equals("DECIMAL") || typeName.equals("NUMERIC")) {
							if(StringUtils.equalsIgnoreCase(type, "bignumeric")) {
								column.set("Precision", "76");
								column.set("Scale", "38");
							} else {
								column.set("Precision", "38");
								column.set("Scale", "9");
							}
						}
						else if (typeName.equals("DATETIME") || typeName.equals("TIMESTAMP"))
							column.set("Scale", "3");
						else if (typeName.equals("TIME"))
							column.set("Scale", "3");
					}
				}
				else
					setDataTypeMetadata(column, type, mode, unnestData);
				if (mode.equalsIgnoreCase("Required"))
					column.set("Required", "true");
				else
					column.set("Required", "false");
				column.set("IsReadOnly", "false");
				column.set("Description", "This is a generated column, no description is available.");
				//mark the row as schema
				column.set("@isschema", "true");
				if (deferRows) {
					if (deferredRows == null)
						deferredRows = new ArrayList<>();
					deferredRows.add(column);
				}
				else
					context.commitRow();
			} catch(Exception ex) {
				error = new CodecException("BigQueryOpsBigQueryCore", StringUtils.getErrorMessage(ex), ex);
			}
		}
		
		// The key is the KeyIndexQueryMeta entry at this offset when that array is given, and
		// otherwise the lower-cased column name.
		String colName = (keyIndexQueryNames == null || keyIndexQueryNames.length == 0) ? columnName.toLowerCase() : keyIndexQueryNames[colOffset];
		columnIndexes.put(colName, colOffset);
	}
	
	private void handleQueryTimeout() {
		context.getCurrentRow().setFlag(false);
		try {
			//give users something to spelunk
			context.setValue("@iserror", "true");
			context.setValue("Region", responseLocation);
			context.setValue("JobId", responseJobId);
			context.commitRow();
		} catch (CodecException ignore) {}
		// Marking the schema as emitted stops finishParsing from emitting it. Setting error makes
		// the element callbacks return early from then on.
		schemaEmitted = true;
		error = ExceptionFactory.create("GoogleBigQueryCore", "Query did not complete synchronously because it took too long to execute, please set Destination Table and rerun the query.");
	}
	
	//<editor-fold defaultstate="collapsed" desc="Parser Callbacks">
	@Override
	public void onText(char[] data, int start, int len) throws Exception {
		// Parses right after each write, so events fire as text arrives instead of at the end.
		jsonParser.write(data, start, len);
		jsonParser.parse();
	}
	
	@Override
	public void onStatus(int code, String text) { }
	@Override
	public void onAttribute(String name, int index, String value) { }
	@Override
	public void onCode(int code) { }
	@Override
	public void onMessage(int code, String message) {
	}
	@Override
	public void onError(int code, String message) {
		// Code 0 is ignored, and only the first error is kept.
		if (code != 0 && error == null)
			error = new CodecException(code + "", message);
	}

	@Override
	public void onHeader(String name, String value) {
		if (StringUtils.equalsIgnoreCase(name, "Content-type")) {
			//this catches json for now
			if (value.contains("json"))
				contentType = "json";
			else
				contentType = value;
		}
	}
	@Override
	public void onTriple(int code, String name, String strVal) {
	}
	
	@Override
	public void onFlags(String name, boolean[] flags) { }
	@Override
	public void onBlob(byte[] data, String name, String type, String encoding, boolean[] flags) { }
	@Override
	public void onSpecial(String text) { }
	@Override
	public void onRecord(String first, String second, String third, String fourth, String fifth, boolean flag) { }
	@Override
	public void onCount(int count) { }
	@Override
	public void onItem(String name, int index, String value) { }

	@Override
	public void onData(int type, byte[] data, int offset, int length) {
		// Only type 1 is handled. Once error is set, later chunks are dropped.
		if (type == 1) {
			if (error == null) {
				if (!contentType.equals("json"))
					error = ErrorFactory.create("500", "Invalid JSON markup. Expected json, but instead found [{0}].", contentType);
				else {
					try {
						textDecoder.decode(data, offset, length);
					} catch(CodecException ex) {
						error = ex;
					} catch(Exception ex) {
						error = new CodecException("", "Error decoding text: " + StringUtils.getErrorMessage(ex), ex);
					}
				}
			}
		}
	}
	
	public void finishParsing() throws CodecException {
		Properties col;
		
		try {
			// The decoder is flushed first so that trailing bytes still produce parser events
			// before the row parser finishes.
			textDecoder.finish();
		} catch (CodecException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new CodecException("GoogleBigQuery", "Error decoding text: " + StringUtils.getErrorMessage(ex), ex);
		}
		if (rowParser != null)
			rowParser.finish();
		//no rows were read, so emit the schema now
		if (!schemaEmitted) {
			// Reached only when schemaEmitted is still false. Deferred schema rows are otherwise
			// committed only when "rows" starts.
			emitDummyColumnIfEmpty();
			if (deferredRows != null) {
				for(Properties dr : deferredRows) {
					col = context.getCurrentRow();
					col.copyFrom(dr);
					context.commitRow();
				}
			}
		}
	}
	//</editor-fold>
	
	public void initialize(Object outOfBandTarget, boolean auditEnabled, boolean isSchemaOnly) throws CodecException {
		String unnestType;
		
		// Every setting is read from the context, so the context must be set before this call.
		auditor = (AuditRecord)context.getObject("bigqueryaudit");
		this.auditEnabled = auditEnabled;
		flattenObjects = StringUtils.toBoolean(context.getValue("FlattenObjects"), true);
		// Defaults to "none". Any other value turns on unnesting, and only "data" also sets
		// unnestData. For example, "metadata" enables unnesting without unnestData.
		unnestType = StringUtils.valueOrDefault(context.getValue("UnnestArrays"), NONE_VALUE).toLowerCase();
		unnestEnabled = !unnestType.equals(NONE_VALUE);
		unnestData= unnestType.equals(DATA_VALUE);
		
		fieldQueryNames = StringUtils.getStringArray(context.getConfig(), "FieldQueryMeta");
		columnQueryNames = StringUtils.getStringArray(context.getConfig(), "ColumnQueryMeta");
		tableQueryNames = StringUtils.getStringArray(context.getConfig(), "TableQueryMeta");
		keyIndexQueryNames = StringUtils.getStringArray(context.getConfig(), "KeyIndexQueryMeta");
		
		// The parser reports to outOfBandTarget, not necessarily to this handler.
		jsonParser = new JsonStreamParser((ParserListener)outOfBandTarget);
		jsonParser.setOption(false);
		jsonParser.config("CacheContent=false");
		jsonParser.config("FireEventsOnBrackets=true");
		textDecoder = new TextDecoder("utf-8", this);
		schemaTree = SchemaNode.createRoot();
		schemaTree.setUnnest(this.unnestEnabled);
		// RowPosition defaults to 0, and ReadLimit defaults to -1, meaning no limit.
		rowOffset = StringUtils.toInt(context.getValue("RowPosition"), 0);
		readLimit = StringUtils.toInt(context.getValue("ReadLimit"), -1);
		// Schema-only runs skip the configured field schemas. They still map columns when
		// unnesting data.
		if (!isSchemaOnly)
			loadFieldSchemas();
		if (this.unnestData || !isSchemaOnly)
			this.mapSchemaColumns(); 
	}
	
	public String unquote(String val) {
		// The literal null becomes Java null, and one pair of surrounding quotes is removed:
		// "\"abc\"" gives abc. val must be non-empty, because charAt(0) is read before any length
		// check.
		if (val.equals("null"))
			return null;
		if (val.charAt(0) == '"' && val.charAt(val.length() - 1) == '"')
			return val.substring(1, val.length() - 1);
		return val;
	}
	
	@Override
	public void onValue(String text) {
		// The row parser gets the raw text with its quotes. currentText keeps the unquoted form
		// for the schema and job elements.
		if (inRows)
			rowParser.onValue(text);
		currentText = unquote(text);
	}
	
	
	/**
	 * At start tag, track schema fields and set up the row parser when the rows start.
	 * While in rows, the start tag is passed to the row parser.
	 */
	@Override
	public void onStartElement(String name) {
		if (error != null)
			return;
		if (inRows)
			rowParser.onStartElement(name);
		if (name.equals("{"))
			fieldsClosed = false;
		// A nested "fields" means the pending field is a record. It is added and becomes the
		// current node, so that its children attach under it.
		if (name.equals("fields")) {
			fieldDepth++;
			if (pendingFieldName != null) {
				schemaTree = schemaTree.addField(pendingFieldName, pendingFieldType, pendingFieldMode);
				pendingFieldName = null;
				pendingFieldType = null;
				pendingFieldMode = null;
			}
		} else if (name.equals("rows")) {
			// Emits the schema before the first row when it has not been emitted yet.
			if (!this.schemaEmitted)
				emitDummyColumnIfEmpty();
			schemaTree.complete();
			// JsonRowHandler is used when unnesting data, and JsonRowParser otherwise. Both read
			// the finished schema tree and the shared columnIndexes.
			rowParser = unnestData ? new JsonRowHandler() : new JsonRowParser();
			rowParser.setContext(context);
			rowParser.setColumnIndexes(this.columnIndexes);
			rowParser.setFieldNames(schemaTree.getFieldNames());
			rowParser.setFieldTypes(schemaTree.getFieldTypes());
			rowParser.setFieldModes(schemaTree.getFieldModes());
			rowParser.setFieldPaths(schemaTree.getFieldPaths());
			rowParser.setFieldFlags(schemaTree.getFieldFlags());
			rowParser.setReadLimit(readLimit);
			rowParser.setRowOffset(rowOffset);
			inRows = true;
			//emit columns deferred
			try {
				// Deferred schema rows are committed here, before any row data.
				if (deferRows && deferredRows != null) {
					for(Properties dr : deferredRows) {
						context.getCurrentRow().copyFrom(dr);
						context.commitRow();
					}
				}
			}catch(CodecException ex) { error = ex; }
		}
		// Clearing the value stops the next end element from reading a stale one.
		currentText = null;
	}
	
	
	/**
	 * At end tag, pass it to the row parser while in rows; otherwise record schema
	 * fields, paging and job information.
	 */
	@Override
	public void onEndElement(String name) {
		boolean isLastRow;
		
		if (error != null)
			return;
		if (inRows) {
			rowParser.onEndElement(name);
			// Control stays with the row parser until it reports done, and then the row offset is
			// taken back.
			inRows = !rowParser.isDone();
			if (inRows)
				return;
			rowOffset = rowParser.getRowOffset();
			//track rows that have been passed 
			isLastRow = (readLimit != -1 && rowOffset >= readLimit || StringUtils.isNullOrEmpty(pageToken));
			if (unnestData && !isLastRow) {
				// For example, "j1|abc|US|" with an offset of 250 becomes "j1|abc|US|250".
				// Failures from the page provider are ignored.
				pageToken = pageToken + rowOffset; 
				try {
					((PageProvider)context.getObject("PAGEPROVIDER")).setPageToken(pageToken);
				} catch (CodecException e) {}
			}
			return;
		}
		if (name.equals("fields"))
			fieldDepth--;
		// Inside "fields", name, type and mode are collected, and "}" closes a field object.
		if (fieldDepth > 0) {
			if (name.equals("name"))
				pendingFieldName = currentText;
			else if (name.equals("type"))
				pendingFieldType = currentText;
			else if (name.equals("mode"))
				pendingFieldMode = currentText;
			else if(name.equals("}")) {
				// The first "}" after a "{" adds the pending leaf field. A later "}" closing a
				// record, whose node was already added when its nested "fields" opened, only moves
				// up.
				if (!fieldsClosed) {
					if (pendingFieldName != null) {
						schemaTree = schemaTree.addField(pendingFieldName, pendingFieldType, pendingFieldMode);
						pendingFieldName = null;
						pendingFieldType = null;
						pendingFieldMode = null;
					}
					fieldsClosed = true;
				}
				// addField returned the new node, so stepping to its parent returns to the
				// enclosing level.
				schemaTree = schemaTree.getParent();
			}
		}
		else if (name.equals("pageToken")) {
			//if job will be written to a table, pagination is not available, set error
			if (this.deferRows) {
				handleQueryTimeout();
				return;
			}
			// For example, job "j1", token "abc" and location "US" give "j1|abc|US|". Job id and
			// location appear only if their elements ended before pageToken. Null parts become
			// empty.
			pageToken = StringUtils.valueOrDefault(responseJobId, "") + '|' + currentText+ '|' + StringUtils.valueOrDefault(responseLocation, "") + '|';
			// When unnesting data, the provider is updated after the rows instead, with the offset
			// appended.
			if (!unnestData) {
				try {
					((PageProvider)context.getObject("PAGEPROVIDER")).setPageToken(pageToken);
				} catch (CodecException e) { }
			}
		} else if (name.equals("jobId"))
			responseJobId = currentText;
		else if (name.equals("projectId"))
			responseProjectId = currentText;
		else if (name.equals("location")) {
			responseLocation = currentText;
			//all 3 parts are needed to track the audit job
			if (auditEnabled 
					&& !StringUtils.isNullOrEmpty(responseJobId) 
					&& !StringUtils.isNullOrEmpty(responseProjectId)
					&& !StringUtils.isNullOrEmpty(responseLocation)) {
				try {
					auditor.trackJob(responseProjectId, responseJobId, responseLocation);
				} catch (Exception e) {
					error = new CodecException("BigQuery", StringUtils.getErrorMessage(e), e);
				}
			}
		}
		else if (name.equals("jobComplete")) {
			if (currentText.equals("false")) {
				//we can't proceed normally when the job didn't complete
				handleQueryTimeout();
			}
		}
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onEnd() {
	}

	@Override
	public void onKey(String text) { }
	@Override
	public void onSeparator(String text) { }
	
}
