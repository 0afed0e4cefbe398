/*
 * Answers JDBC metadata questions for a DriverConnection. Fixed facts come from constants, the
 * driver description and the provider's default settings. Catalog, schema, table, column, key and
 * procedure listings each run SELECT * on one of the engine's sys_* views through the engine
 * connection. Each non-null pattern argument becomes a LIKE parameter. The mappers turn returned
 * rows into the JDBC column layout and may drop a row by giving null. The kept rows are then
 * wrapped by result in an in-memory DriverResultSet. Table types are listed without a query.
 */
package RensaTo;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/**
 * What the driver and the service are and can do, from the driver's description and the
 * provider's settings.
 */
public class DriverDatabaseMetaData implements DatabaseMetaData {
	private final DriverConnection connection;

	public DriverDatabaseMetaData(DriverConnection connection) {
		this.connection = connection;
	}

	/**
	 * Reads a provider default setting, with "" when it is missing. A String[] value is joined
	 * with commas, so {"a","b"} gives "a,b"; any other value becomes text through String.valueOf.
	 */
	private static String setting(ProviderSetting name) {
		Object value = BigQueryProviderRegistry.defaultProperties.getProperty(name, "");
		return value instanceof String[] ? String.join(",", (String[]) value) : String.valueOf(value);
	}

	@Override
	public java.sql.Connection getConnection() {
		return connection;
	}

	@Override
	public String getURL() {
		return connection.getUrl();
	}

	@Override
	public String getUserName() {
		// This is the User property of the engine connection, not a name the service reports.
		return connection.getEngineConnection().getProperty("User");
	}

	@Override
	public String getDatabaseProductName() {
		// The product name, driver name and driver version come from the driver description under
		// the keys Datasource, Product and Version.
		return GoogleBigQueryDriverInfo.getDriverInfo("Datasource");
	}

	@Override
	public String getDatabaseProductVersion() {
		// The version text agrees with the major and minor numbers below, 2 and 0.
		return "v2";
	}

	@Override
	public int getDatabaseMajorVersion() {
		return 2;
	}

	@Override
	public int getDatabaseMinorVersion() {
		return 0;
	}

	@Override
	public String getDriverName() {
		return GoogleBigQueryDriverInfo.getDriverInfo("Product");
	}

	@Override
	public String getDriverVersion() {
		return GoogleBigQueryDriverInfo.getDriverInfo("Version");
	}

	@Override
	public int getDriverMajorVersion() {
		return 22;
	}

	@Override
	public int getDriverMinorVersion() {
		return 0;
	}

	@Override
	public int getJDBCMajorVersion() {
		return 4;
	}

	@Override
	public int getJDBCMinorVersion() {
		return 2;
	}

	@Override
	public String getIdentifierQuoteString() {
		// Only the opening-quote setting is reported, since JDBC has a single quote string for
		// both ends.
		return setting(ProviderSetting.IdentifierOpenQuote);
	}

	@Override
	public String getStringFunctions() {
		// This list comes from the provider settings, unlike the numeric, system and date function
		// lists, which are fixed text below.
		return setting(ProviderSetting.StringFunctions);
	}

	@Override
	public String getSQLKeywords() {
		return "";
	}

	@Override
	public String getCatalogTerm() {
		// In BigQuery's terms a JDBC catalog is a project and a schema is a dataset, matching the
		// ProjectId and DatasetId that DriverConnection reports.
		return "project";
	}

	@Override
	public String getSchemaTerm() {
		return "dataset";
	}

	@Override
	public String getProcedureTerm() {
		return "procedure";
	}

	@Override
	public String getCatalogSeparator() {
		return ".";
	}

	@Override
	public String getSearchStringEscape() {
		return "\\";
	}

	@Override
	public String getExtraNameCharacters() {
		return "";
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public boolean supportsTransactions() {
		// No transactions, in line with DriverConnection's no-op commit and rollback and its
		// TRANSACTION_NONE.
		return false;
	}

	@Override
	public int getDefaultTransactionIsolation() {
		return java.sql.Connection.TRANSACTION_NONE;
	}

	@Override
	public boolean supportsMultipleResultSets() {
		return false;
	}

	@Override
	public boolean supportsBatchUpdates() {
		// The capabilities text must contain bulkinsert followed by a comma. With
		// "select,bulkinsert,update," this is true.
		return GoogleBigQueryDriverInfo.getCapabilities().contains("bulkinsert,");
	}

	@Override
	public boolean supportsResultSetType(int type) {
		// Only forward-only results are offered, and supportsResultSetConcurrency adds read-only.
		return type == ResultSet.TYPE_FORWARD_ONLY;
	}

	@Override
	public boolean supportsResultSetConcurrency(int type, int concurrency) {
		return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY;
	}

	@Override
	public boolean supportsMixedCaseIdentifiers() {
		// Only a Boolean TRUE setting counts. The false default, or the value held as the text
		// "true", gives false.
		return Boolean.TRUE.equals(BigQueryProviderRegistry.defaultProperties.getProperty(ProviderSetting.CaseSensitive, false));
	}

	@Override
	public boolean supportsMixedCaseQuotedIdentifiers() {
		return supportsMixedCaseIdentifiers();
	}

	@Override
	public boolean storesMixedCaseIdentifiers() {
		// This is reported true whatever the CaseSensitive setting says.
		return true;
	}

	@Override
	public RowIdLifetime getRowIdLifetime() {
		return RowIdLifetime.ROWID_UNSUPPORTED;
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) {
		return iface.isInstance(this);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this))
			return iface.cast(this);
		// Other interfaces throw rather than giving null.
		throw new SQLFeatureNotSupportedException();
	}

	// Plain answers: BigQuery's rules and limits, the parser's grammar (0: no limit known).
	public String getNumericFunctions() { return "ABS, ACOS, ASIN, ATAN, ATAN2, CEILING, COS, COT, EXP, FLOOR, LOG, LOG10, MOD, POWER, RAND, ROUND, SIGN, SIN, SQRT, TAN"; }
	public String getSystemFunctions() { return "IFNULL"; }
	public String getTimeDateFunctions() { return "CURRENT_DATE, CURRENT_TIME, CURRENT_TIMESTAMP"; }
	public boolean allProceduresAreCallable() { return false; }
	public boolean allTablesAreSelectable() { return false; }
	public boolean autoCommitFailureClosesAllResultSets() { return false; }
	public boolean dataDefinitionCausesTransactionCommit() { return false; }
	public boolean dataDefinitionIgnoredInTransactions() { return false; }
	public boolean deletesAreDetected(int type) { return false; }
	public boolean doesMaxRowSizeIncludeBlobs() { return false; }
	public boolean generatedKeyAlwaysReturned() { return false; }
	public boolean insertsAreDetected(int type) { return false; }
	public boolean isCatalogAtStart() { return true; }
	public boolean locatorsUpdateCopy() { return false; }
	/**
	 * A null operand makes the whole expression null.
	 */
	public boolean nullPlusNonNullIsNull() { return true; }
	public boolean nullsAreSortedAtEnd() { return false; }
	public boolean nullsAreSortedAtStart() { return false; }
	public boolean nullsAreSortedHigh() { return false; }
	/**
	 * NULLs are reported as sorting low, so they come first in ascending order.
	 */
	public boolean nullsAreSortedLow() { return true; }
	public boolean othersDeletesAreVisible(int type) { return false; }
	public boolean othersInsertsAreVisible(int type) { return false; }
	public boolean othersUpdatesAreVisible(int type) { return false; }
	public boolean ownDeletesAreVisible(int type) { return false; }
	public boolean ownInsertsAreVisible(int type) { return false; }
	public boolean ownUpdatesAreVisible(int type) { return false; }
	public boolean storesLowerCaseIdentifiers() { return false; }
	public boolean storesLowerCaseQuotedIdentifiers() { return false; }
	public boolean storesMixedCaseQuotedIdentifiers() { return true; }
	public boolean storesUpperCaseIdentifiers() { return false; }
	public boolean storesUpperCaseQuotedIdentifiers() { return false; }
	public boolean supportsANSI92EntryLevelSQL() { return true; }
	public boolean supportsANSI92FullSQL() { return false; }
	public boolean supportsANSI92IntermediateSQL() { return false; }
	public boolean supportsAlterTableWithAddColumn() { return true; }
	public boolean supportsAlterTableWithDropColumn() { return true; }
	public boolean supportsCatalogsInDataManipulation() { return true; }
	public boolean supportsCatalogsInIndexDefinitions() { return false; }
	public boolean supportsCatalogsInPrivilegeDefinitions() { return false; }
	public boolean supportsCatalogsInProcedureCalls() { return true; }
	public boolean supportsCatalogsInTableDefinitions() { return true; }
	public boolean supportsColumnAliasing() { return true; }
	public boolean supportsConvert() { return false; }
	public boolean supportsConvert(int fromType, int toType) { return false; }
	public boolean supportsCoreSQLGrammar() { return true; }
	public boolean supportsCorrelatedSubqueries() { return true; }
	public boolean supportsDataDefinitionAndDataManipulationTransactions() { return false; }
	public boolean supportsDataManipulationTransactionsOnly() { return false; }
	public boolean supportsDifferentTableCorrelationNames() { return false; }
	public boolean supportsExpressionsInOrderBy() { return true; }
	public boolean supportsExtendedSQLGrammar() { return false; }
	public boolean supportsFullOuterJoins() { return true; }
	public boolean supportsGetGeneratedKeys() { return false; }
	public boolean supportsGroupBy() { return true; }
	public boolean supportsGroupByBeyondSelect() { return true; }
	public boolean supportsGroupByUnrelated() { return true; }
	public boolean supportsIntegrityEnhancementFacility() { return false; }
	public boolean supportsLikeEscapeClause() { return false; }
	public boolean supportsLimitedOuterJoins() { return true; }
	public boolean supportsMinimumSQLGrammar() { return true; }
	public boolean supportsMultipleOpenResults() { return false; }
	public boolean supportsMultipleTransactions() { return false; }
	public boolean supportsNamedParameters() { return false; }
	public boolean supportsNonNullableColumns() { return true; }
	public boolean supportsOpenCursorsAcrossCommit() { return false; }
	public boolean supportsOpenCursorsAcrossRollback() { return false; }
	public boolean supportsOpenStatementsAcrossCommit() { return true; }
	public boolean supportsOpenStatementsAcrossRollback() { return true; }
	public boolean supportsOrderByUnrelated() { return true; }
	public boolean supportsOuterJoins() { return true; }
	public boolean supportsPositionedDelete() { return false; }
	public boolean supportsPositionedUpdate() { return false; }
	/**
	 * Only CLOSE_CURSORS_AT_COMMIT is accepted, the value getResultSetHoldability and
	 * DriverConnection.getHoldability return.
	 */
	public boolean supportsResultSetHoldability(int holdability) { return holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT; }
	public boolean supportsSavepoints() { return false; }
	public boolean supportsSchemasInDataManipulation() { return true; }
	public boolean supportsSchemasInIndexDefinitions() { return false; }
	public boolean supportsSchemasInPrivilegeDefinitions() { return false; }
	public boolean supportsSchemasInProcedureCalls() { return true; }
	public boolean supportsSchemasInTableDefinitions() { return true; }
	public boolean supportsSelectForUpdate() { return false; }
	public boolean supportsStatementPooling() { return false; }
	public boolean supportsStoredFunctionsUsingCallSyntax() { return false; }
	/**
	 * Stored procedures are listed through getProcedures and getProcedureColumns below.
	 */
	public boolean supportsStoredProcedures() { return true; }
	public boolean supportsSubqueriesInComparisons() { return true; }
	public boolean supportsSubqueriesInExists() { return true; }
	public boolean supportsSubqueriesInIns() { return true; }
	public boolean supportsSubqueriesInQuantifieds() { return false; }
	public boolean supportsTableCorrelationNames() { return true; }
	/**
	 * Only TRANSACTION_NONE is accepted, the same level the connection reports.
	 */
	public boolean supportsTransactionIsolationLevel(int level) { return level == java.sql.Connection.TRANSACTION_NONE; }
	public boolean supportsUnion() { return true; }
	public boolean supportsUnionAll() { return true; }
	public boolean updatesAreDetected(int type) { return false; }
	public boolean usesLocalFilePerTable() { return false; }
	public boolean usesLocalFiles() { return false; }
	public int getMaxBinaryLiteralLength() { return 0; }
	public int getMaxCatalogNameLength() { return 30; }
	public int getMaxCharLiteralLength() { return 0; }
	public int getMaxColumnNameLength() { return 300; }
	public int getMaxColumnsInGroupBy() { return 0; }
	public int getMaxColumnsInIndex() { return 0; }
	public int getMaxColumnsInOrderBy() { return 0; }
	public int getMaxColumnsInSelect() { return 0; }
	public int getMaxColumnsInTable() { return 10000; }
	public int getMaxConnections() { return 0; }
	public int getMaxCursorNameLength() { return 0; }
	public int getMaxIndexLength() { return 0; }
	public int getMaxProcedureNameLength() { return 0; }
	public int getMaxRowSize() { return 0; }
	public int getMaxSchemaNameLength() { return 1024; }
	/**
	 * 1024 * 1024 gives 1048576.
	 */
	public int getMaxStatementLength() { return 1024 * 1024; }
	public int getMaxStatements() { return 0; }
	public int getMaxTableNameLength() { return 1024; }
	public int getMaxTablesInSelect() { return 1000; }
	public int getMaxUserNameLength() { return 0; }
	public int getResultSetHoldability() { return ResultSet.CLOSE_CURSORS_AT_COMMIT; }
	/**
	 * sqlStateSQL is the constant inherited from DatabaseMetaData.
	 */
	public int getSQLStateType() { return sqlStateSQL; }
	// Not served by the engine.
	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public ResultSet getClientInfoProperties() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Type names are available only per column, through TYPE_NAME of getColumns.
	 */
	public ResultSet getTypeInfo() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException { throw new SQLFeatureNotSupportedException(); }

	/** A result of the given columns ("NAME" or "NAME:type") and rows. */
	private ResultSet result(String[] columns, List<Object[]> rows) throws Exception {
		OperationResult out = new OperationResult(null);
		// One schema row per column is written before any data row. The name is the text before
		// the colon and the type the text after it, or string when there is none, so KEY_SEQ:int
		// gives column KEY_SEQ of type int.
		for (String c : columns) {
			Properties s = new Properties();
			s.set("@isschema", "true");
			s.set("ColumnName", c.split(":")[0]);
			s.set("DataTypeName", c.contains(":") ? c.split(":")[1] : "string");
			out.write(s);
		}
		for (Object[] values : rows) {
			Properties row = new Properties();
			// Each values array must be at least as long as columns and line up with it by
			// position. Values become text through String.valueOf (1 gives "1"), and nulls stay
			// null.
			for (int i = 0; i < columns.length; i++)
				row.set(columns[i].split(":")[0], values[i] == null ? null : String.valueOf(values[i]));
			out.write(row);
		}
		// All rows are already in memory when the result set is made.
		return new DriverResultSet(null, connection.getInfo(), out, 0);
	}

	/**
	 * Runs SELECT * on a sys_* view, each given pattern a LIKE filter on its column, and gives the
	 * rows the map makes of its rows (none for null) under the JDBC columns.
	 */
	private ResultSet sys(String view, String[] filters, String[] patterns, String[] columns, Function<Properties, Object[]> map) throws SQLException {
		StringBuilder sql = new StringBuilder("SELECT * FROM " + view);
		Parameters params = new Parameters();
		// filters and patterns are paired by index and must have the same length. A null pattern
		// adds no condition, so all-null patterns select the whole view.
		for (int i = 0; i < filters.length; i++)
			if (patterns[i] != null) {
				// Parameters are numbered in the order of the non-null patterns. For example,
				// getSchemas(null, "ds%") gives SELECT * FROM sys_schemas WHERE SchemaName LIKE ?
				// with "ds%" as parameter 1.
				sql.append(params.size() == 0 ? " WHERE " : " AND ").append(filters[i]).append(" LIKE ?");
				params.set(params.size() + 1, null, patterns[i]);
			}
		try {
			Connection engine = connection.getEngineConnection();
			// The generated SQL runs through the engine's statement factory on the engine
			// connection.
			StatementContext found = engine.getFactory().createStatement(engine, 0, sql.toString()).execute(params);
			ArrayList<Object[]> rows = new ArrayList<>();
			while (found.next()) {
				// The cast requires the engine's result to be an OperationResult; otherwise the
				// ClassCastException becomes a SQLException below. A null from the mapper drops
				// the row.
				Object[] row = map.apply(((OperationResult) found).getCurrentRow());
				if (row != null)
					rows.add(row);
			}
			found.close();
			return result(columns, rows);
		} catch (Exception e) {
			// Any failure, from running the query to mapping rows, reaches the caller as a
			// SQLException through the connection's conversion.
			throw DriverConnection.toSqlException(e);
		}
	}

	@Override
	public ResultSet getCatalogs() throws SQLException {
		// With no filters, every catalog the view lists is returned in one TABLE_CAT column.
		return sys("sys_catalogs", new String[0], new String[0], new String[] { "TABLE_CAT" }, r -> new Object[] { r.get("CatalogName") });
	}

	@Override
	public ResultSet getSchemas() throws SQLException {
		return getSchemas(null, null);
	}

	@Override
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		// The catalog argument is a LIKE pattern here too, not an exact name, and null leaves it
		// unfiltered. TABLE_SCHEM comes before TABLE_CATALOG in this layout.
		return sys("sys_schemas", new String[] { "CatalogName", "SchemaName" }, new String[] { catalog, schemaPattern },
				new String[] { "TABLE_SCHEM", "TABLE_CATALOG" }, r -> new Object[] { r.get("SchemaName"), r.get("CatalogName") });
	}

	@Override
	public ResultSet getTables(String catalog, String schemaPattern, String tablePattern, String[] types) throws SQLException {
		// The types filter runs in Java after the query and matches TableType exactly, including
		// case. Null keeps every type, and an empty array keeps none. REMARKS comes from
		// Description, and the five type and reference columns stay null.
		return sys("sys_tables", new String[] { "CatalogName", "SchemaName", "TableName" }, new String[] { catalog, schemaPattern, tablePattern },
				new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS", "TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME",
						"SELF_REFERENCING_COL_NAME", "REF_GENERATION" },
				r -> types != null && !Arrays.asList(types).contains(r.get("TableType")) ? null
						: new Object[] { r.get("CatalogName"), r.get("SchemaName"), r.get("TableName"), r.get("TableType"), r.get("Description"),
								null, null, null, null, null });
	}

	@Override
	public ResultSet getTableTypes() throws SQLException {
		// The list is built without a query: the provider's table type names, then its view type
		// names, in that order.
		TableTypeProvider types = new TableTypeProvider();
		ArrayList<Object[]> rows = new ArrayList<>();
		for (String[] names : new String[][] { types.getTableTypeNames(), types.getViewTypeNames() })
			for (String name : names)
				rows.add(new Object[] { name });
		try {
			return result(new String[] { "TABLE_TYPE" }, rows);
		} catch (Exception e) {
			throw DriverConnection.toSqlException(e);
		}
	}

	@Override
	public ResultSet getColumns(String catalog, String schemaPattern, String tablePattern, String columnPattern) throws SQLException {
		// The mapper's value array must line up with these 24 column names by position, so a new
		// column needs its value in the same place.
		return sys("sys_tablecolumns", new String[] { "CatalogName", "SchemaName", "TableName", "ColumnName" },
				new String[] { catalog, schemaPattern, tablePattern, columnPattern },
				new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE:int", "TYPE_NAME", "COLUMN_SIZE:int",
						"BUFFER_LENGTH:int", "DECIMAL_DIGITS:int", "NUM_PREC_RADIX:int", "NULLABLE:int", "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE:int",
						"SQL_DATETIME_SUB:int", "CHAR_OCTET_LENGTH:int", "ORDINAL_POSITION:int", "IS_NULLABLE", "SCOPE_CATALOG", "SCOPE_SCHEMA",
						"SCOPE_TABLE", "SOURCE_DATA_TYPE:int", "IS_AUTOINCREMENT", "IS_GENERATEDCOLUMN" },
				r -> {
					// IsNullable is read with true as the default. One flag sets both NULLABLE and
					// IS_NULLABLE: columnNullable with YES, or columnNoNulls with NO.
					boolean nullable = CodecUtils.toBoolean(r.get("IsNullable"), true);
					// TYPE_NAME takes the DATA_TYPE_OPTION value, with DataTypeName as the
					// default. NUM_PREC_RADIX is always 10, BUFFER_LENGTH and the SQL_ and SCOPE_
					// columns are null, and IS_GENERATEDCOLUMN is always NO.
					return new Object[] { r.get("CatalogName"), r.get("SchemaName"), r.get("TableName"), r.get("ColumnName"), r.get("DataType"),
							CodecUtils.valueOrDefault(r.get(GoogleBigQueryAdoCore.DATA_TYPE_OPTION), r.get("DataTypeName")), r.get("Length"), null,
							r.get("NumericScale"), 10, nullable ? columnNullable : columnNoNulls, r.get("Description"), null, null, null, null,
							r.get("Ordinal"), nullable ? "YES" : "NO", null, null, null, null,
							CodecUtils.toBoolean(r.get("IsAutoIncrement"), false) ? "YES" : "NO", "NO" };
				});
	}

	@Override
	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		// A one-element array lets the lambda count. Each kept row takes the next number, giving
		// KEY_SEQ 1, 2, 3 in the order the view returns key columns.
		int[] seq = { 0 };
		// All columns of the matching tables are read, and only those with IsKey true are kept;
		// PK_NAME stays null.
		return sys("sys_tablecolumns", new String[] { "CatalogName", "SchemaName", "TableName" }, new String[] { catalog, schema, table },
				new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ:int", "PK_NAME" },
				r -> !CodecUtils.toBoolean(r.get("IsKey"), false) ? null
						: new Object[] { r.get("CatalogName"), r.get("SchemaName"), r.get("TableName"), r.get("ColumnName"), ++seq[0], null });
	}

	@Override
	public ResultSet getProcedures(String catalog, String schemaPattern, String procedurePattern) throws SQLException {
		// PROCEDURE_TYPE is always procedureResultUnknown, SPECIFIC_NAME repeats the procedure
		// name, and the three reserved columns are null.
		return sys("sys_procedures", new String[] { "CatalogName", "SchemaName", "ProcedureName" }, new String[] { catalog, schemaPattern, procedurePattern },
				new String[] { "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "RESERVED1", "RESERVED2", "RESERVED3", "REMARKS",
						"PROCEDURE_TYPE:int", "SPECIFIC_NAME" },
				r -> new Object[] { r.get("CatalogName"), r.get("SchemaName"), r.get("ProcedureName"), null, null, null, r.get("Description"),
						procedureResultUnknown, r.get("ProcedureName") });
	}

	@Override
	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedurePattern, String columnPattern) throws SQLException {
		// COLUMN_TYPE is the view's Direction value as is. PRECISION, LENGTH and SCALE are null,
		// RADIX is 10, and every parameter is reported as procedureNullable with IS_NULLABLE YES.
		// The 20 values line up with the 20 names by position.
		return sys("sys_procedureparameters", new String[] { "CatalogName", "SchemaName", "ProcedureName", "ColumnName" },
				new String[] { catalog, schemaPattern, procedurePattern, columnPattern },
				new String[] { "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "COLUMN_NAME", "COLUMN_TYPE:int", "DATA_TYPE:int", "TYPE_NAME",
						"PRECISION:int", "LENGTH:int", "SCALE:int", "RADIX:int", "NULLABLE:int", "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE:int",
						"SQL_DATETIME_SUB:int", "CHAR_OCTET_LENGTH:int", "ORDINAL_POSITION:int", "IS_NULLABLE", "SPECIFIC_NAME" },
				r -> new Object[] { r.get("CatalogName"), r.get("SchemaName"), r.get("ProcedureName"), r.get("ColumnName"), r.get("Direction"),
						r.get("DataType"), CodecUtils.valueOrDefault(r.get(GoogleBigQueryAdoCore.DATA_TYPE_OPTION), r.get("DataTypeName")),
						null, null, null, 10, procedureNullable, null, null, null, null, null, r.get("Ordinal"), "YES", r.get("ProcedureName") });
	}
}
