package RensaTo;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Table lookups of the SQL builder over the tables of a FROM item.
 */
public class HandlerRegistry {

	/** Adds the FROM item and every table joined to it, depth first, to the list. */
	public static void resolve(TableSpec table, ArrayList<TableSpec> tables) {
		tables.add(table);
		for (JoinSpec join : table.getJoins()) resolve(join.getTable(), tables);
	}

	/**
	 * The table whose alias (or name, without alias) is the given one, any case; null when none,
	 * and an error when several tables answer to it.
	 */
	public static TableSpec find(String alias, ArrayList<TableSpec> tables) throws CodecException {
		TableSpec found = null;
		for (TableSpec table : tables) {
			if (!CodecUtils.equalsIgnoreCase(table.getAlias(), alias)) continue;
			if (found != null) throw new CodecException("GoogleBigQuery", "Ambiguous table name [" + alias + "]");
			found = table;
		}
		return found;
	}

	// The statement's translation to the service's SQL, as ResultFetcher drives it.
	private TableSchemaReader metadata;
	private String dataProjectId;
	private String datasetId;
	private boolean passthrough;
	private boolean insertPartitionFilter;
	private boolean largeResultSet;
	private int tableSamplePercent = -1;
	private Hashtable<String, TableInfo> schemas;
	private Parameters parameters;
	private BigQuerySqlBuilder builder;

	public void add(TableSchemaReader provider) {
		metadata = provider;
	}

	public void setDataProjectId(String id) {
		dataProjectId = id;
	}

	public void setDatasetId(String id) {
		datasetId = id;
	}

	public void setPassthrough(boolean on) {
		passthrough = on;
	}

	public void setInsertPartitionFilter(boolean on) {
		insertPartitionFilter = on;
	}

	public void setNeedsLargeResultSet(boolean on) {
		largeResultSet = on;
	}

	public void setTableSamplePercent(int percent) {
		tableSamplePercent = percent;
	}

	public void setSchemas(Hashtable<String, TableInfo> schemas) {
		this.schemas = schemas;
	}

	public void setParameters(Parameters parameters) {
		this.parameters = parameters;
	}

	/**
	 * The SQL for the service: with passthrough the statement's own text, else the parsed
	 * statement through the resolvers and BigQuerySqlBuilder, with the tables' metadata and the
	 * bound parameters.
	 */
	public String translateQuery(Connection connection, Query query, String region, int behavior, boolean unnest) throws DataException {
		if (passthrough || query.getStatement() == null)
			return query.getSql();
		BigQuerySqlBuilder sqlBuilder = new BigQuerySqlBuilder(SqlWriter.create("MySQL"));
		sqlBuilder.setDefaultCatalog(dataProjectId);
		sqlBuilder.setTableMetadata(schemas != null ? schemas : new Hashtable<String, TableInfo>());
		sqlBuilder.setMetadataProvider(metadata);
		sqlBuilder.setTableSamplePercent(tableSamplePercent);
		sqlBuilder.setPartitionFilterRequired(insertPartitionFilter);
		ArrayList<Object> values = new ArrayList<>();
		ArrayList<String> names = new ArrayList<>();
		for (int i = 1; parameters != null && i <= parameters.size(); i++) {
			values.add(parameters.get(i));
			names.add(parameters.getName(i));
		}
		try {
			String sql = QueryTranslator.toBigQuery(query, sqlBuilder, metadata, values, names);
			builder = sqlBuilder;
			return sql;
		} catch (DataException e) {
			throw e;
		} catch (Exception e) {
			throw new DataException("GoogleBigQuery", StringUtils.errorMessage(e), e);
		}
	}

	/**
	 * The DML or DDL statement through GoogleBigQueryStatementConverter: literals typed by the
	 * target table's columns, whose metadata is keyed by the table's full name.
	 */
	public String translateDml(Connection connection, Context context, Query query) throws DataException {
		ConnectionHandler stmt = query.getStatement();
		// a MERGE is written as the bulk update writes its own, by the SELECT builder
		BigQuerySqlBuilder converter = stmt instanceof MergeStatement ? new BigQuerySqlBuilder(SqlWriter.create("MySQL"))
				: new GoogleBigQueryStatementConverter(SqlWriter.create("MySQL"));
		converter.setDefaultCatalog(dataProjectId);
		converter.setDefaultSchema(datasetId);
		converter.setMetadataProvider(metadata);
		Hashtable<String, TableInfo> tables = new Hashtable<String, TableInfo>();
		TableSpec target = stmt.getTable();
		if (schemas != null && target != null && schemas.get(target.getName().toLowerCase()) != null)
			tables.put(target.getFullName().toLowerCase(), schemas.get(target.getName().toLowerCase()));
		converter.setTableMetadata(tables);
		try {
			QueryTranslator.bindParameters(query, parameters);
			converter.convert(stmt);
			if (converter instanceof GoogleBigQueryStatementConverter)
				((GoogleBigQueryStatementConverter) converter).rethrowPendingError();
			return converter.getSql();
		} catch (DataException e) {
			throw e;
		} catch (Exception e) {
			throw new DataException("GoogleBigQuery", StringUtils.errorMessage(e), e);
		}
	}

	/** The column types the last translation took from the tables' metadata. */
	public Hashtable<String, String> getTypeOverrides() {
		return builder == null ? null : builder.getColumnDescriptions();
	}

	public Hashtable<String, String> getKeyColumns() {
		return builder == null ? null : builder.getSpecialColumns();
	}

	public boolean needsLargeResultSet(Query query, boolean useStorageApi) {
		return !passthrough && largeResultSet;
	}

	public void buildLegacyColumnMeta(String sql, Query query, Properties props) throws DataException {
		buildColumnMeta(query, props, null);
	}

	/**
	 * With UnnestArrays=data the select list is a lone * (UnnestQueryHandler): the query meta
	 * lists then name every column of the table, in the order of its schema. IdentifierNames
	 * hands on the original names of the builder's encoded ones (_cdata_0 is the first).
	 */
	public void buildColumnMeta(Query query, Properties props, Object options) throws DataException {
		for (int i = 0; builder != null && i < builder.getIdentifierNames().size(); i++)
			props.addValue("IdentifierNames", builder.getIdentifierNames().get(i));
		SelectQuery select = query.getSelect();
		if (!CodecUtils.equalsIgnoreCase(props.get("UnnestArrays"), "data") || select == null || metadata == null)
			return;
		TableSpec ref = select.getTable();
		for (ColumnMeta column : metadata.getTableSchema(ref.getCatalog(), ref.getSchema(), ref.getName()).getColumns()) {
			props.addValue("FieldQueryMeta", column.getName());
			props.addValue("TableQueryMeta", select.getTableName());
			props.addValue("ColumnQueryMeta", column.getName());
			props.addValue("KeyIndexQueryMeta", column.getName().toLowerCase());
		}
	}

	public Object getOptions() {
		return null;
	}

	public TableSpec resolveTable(Query query) {
		return query.getStatement() == null ? null : query.getStatement().getTable();
	}
}
