package RensaTo;

import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * What the driver and the service are and can do, from the driver's description and the
 * provider's settings.
 */
public class DriverDatabaseMetaData implements java.sql.DatabaseMetaData {
	private final DriverConnection connection;

	public DriverDatabaseMetaData(DriverConnection connection) {
		this.connection = connection;
	}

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
		return connection.getEngineConnection().getProperty("User");
	}

	@Override
	public String getDatabaseProductName() {
		return GoogleBigQueryDriverInfo.getDriverInfo("Datasource");
	}

	@Override
	public String getDatabaseProductVersion() {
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
		return setting(ProviderSetting.IdentifierOpenQuote);
	}

	@Override
	public String getStringFunctions() {
		return setting(ProviderSetting.StringFunctions);
	}

	@Override
	public String getSQLKeywords() {
		return "";
	}

	@Override
	public String getCatalogTerm() {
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
		return GoogleBigQueryDriverInfo.getCapabilities().contains("bulkinsert,");
	}

	@Override
	public boolean supportsResultSetType(int type) {
		return type == ResultSet.TYPE_FORWARD_ONLY;
	}

	@Override
	public boolean supportsResultSetConcurrency(int type, int concurrency) {
		return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY;
	}

	@Override
	public boolean supportsMixedCaseIdentifiers() {
		return Boolean.TRUE.equals(BigQueryProviderRegistry.defaultProperties.getProperty(ProviderSetting.CaseSensitive, false));
	}

	@Override
	public boolean supportsMixedCaseQuotedIdentifiers() {
		return supportsMixedCaseIdentifiers();
	}

	@Override
	public boolean storesMixedCaseIdentifiers() {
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
		throw new SQLFeatureNotSupportedException();
	}

	// Not served by the engine.
	public String getNumericFunctions() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public String getSystemFunctions() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public String getTimeDateFunctions() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean allProceduresAreCallable() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean allTablesAreSelectable() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean autoCommitFailureClosesAllResultSets() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean dataDefinitionCausesTransactionCommit() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean dataDefinitionIgnoredInTransactions() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean deletesAreDetected(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean doesMaxRowSizeIncludeBlobs() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean generatedKeyAlwaysReturned() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean insertsAreDetected(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean isCatalogAtStart() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean locatorsUpdateCopy() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean nullPlusNonNullIsNull() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean nullsAreSortedAtEnd() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean nullsAreSortedAtStart() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean nullsAreSortedHigh() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean nullsAreSortedLow() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean othersDeletesAreVisible(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean othersInsertsAreVisible(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean othersUpdatesAreVisible(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean ownDeletesAreVisible(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean ownInsertsAreVisible(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean ownUpdatesAreVisible(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean storesLowerCaseIdentifiers() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean storesLowerCaseQuotedIdentifiers() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean storesMixedCaseQuotedIdentifiers() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean storesUpperCaseIdentifiers() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean storesUpperCaseQuotedIdentifiers() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsANSI92EntryLevelSQL() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsANSI92FullSQL() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsANSI92IntermediateSQL() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsAlterTableWithAddColumn() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsAlterTableWithDropColumn() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsCatalogsInDataManipulation() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsCatalogsInIndexDefinitions() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsCatalogsInPrivilegeDefinitions() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsCatalogsInProcedureCalls() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsCatalogsInTableDefinitions() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsColumnAliasing() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsConvert() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsConvert(int a0, int a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsCoreSQLGrammar() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsCorrelatedSubqueries() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsDataManipulationTransactionsOnly() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsDifferentTableCorrelationNames() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsExpressionsInOrderBy() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsExtendedSQLGrammar() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsFullOuterJoins() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsGetGeneratedKeys() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsGroupBy() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsGroupByBeyondSelect() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsGroupByUnrelated() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsIntegrityEnhancementFacility() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsLikeEscapeClause() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsLimitedOuterJoins() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsMinimumSQLGrammar() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsMultipleOpenResults() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsMultipleTransactions() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsNamedParameters() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsNonNullableColumns() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsOpenCursorsAcrossCommit() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsOpenCursorsAcrossRollback() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsOpenStatementsAcrossCommit() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsOpenStatementsAcrossRollback() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsOrderByUnrelated() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsOuterJoins() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsPositionedDelete() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsPositionedUpdate() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsResultSetHoldability(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsSavepoints() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsSchemasInDataManipulation() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsSchemasInIndexDefinitions() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsSchemasInPrivilegeDefinitions() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsSchemasInProcedureCalls() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsSchemasInTableDefinitions() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsSelectForUpdate() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsStatementPooling() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsStoredFunctionsUsingCallSyntax() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsStoredProcedures() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsSubqueriesInComparisons() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsSubqueriesInExists() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsSubqueriesInIns() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsSubqueriesInQuantifieds() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsTableCorrelationNames() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsTransactionIsolationLevel(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsUnion() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean supportsUnionAll() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean updatesAreDetected(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean usesLocalFilePerTable() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean usesLocalFiles() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public int getMaxBinaryLiteralLength() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public int getMaxCatalogNameLength() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public int getMaxCharLiteralLength() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public int getMaxColumnNameLength() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public int getMaxColumnsInGroupBy() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public int getMaxColumnsInIndex() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public int getMaxColumnsInOrderBy() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public int getMaxColumnsInSelect() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public int getMaxColumnsInTable() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public int getMaxConnections() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public int getMaxCursorNameLength() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public int getMaxIndexLength() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public int getMaxProcedureNameLength() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public int getMaxRowSize() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public int getMaxSchemaNameLength() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public int getMaxStatementLength() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public int getMaxStatements() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public int getMaxTableNameLength() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public int getMaxTablesInSelect() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public int getMaxUserNameLength() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public int getResultSetHoldability() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public int getSQLStateType() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getAttributes(String a0, String a1, String a2, String a3) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getBestRowIdentifier(String a0, String a1, String a2, int a3, boolean a4) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getClientInfoProperties() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getColumnPrivileges(String a0, String a1, String a2, String a3) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getCrossReference(String a0, String a1, String a2, String a3, String a4, String a5) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getExportedKeys(String a0, String a1, String a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getFunctionColumns(String a0, String a1, String a2, String a3) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getFunctions(String a0, String a1, String a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getImportedKeys(String a0, String a1, String a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getIndexInfo(String a0, String a1, String a2, boolean a3, boolean a4) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getPseudoColumns(String a0, String a1, String a2, String a3) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getSuperTables(String a0, String a1, String a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getSuperTypes(String a0, String a1, String a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getTablePrivileges(String a0, String a1, String a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getTypeInfo() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getUDTs(String a0, String a1, String a2, int[] a3) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getVersionColumns(String a0, String a1, String a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }

	/** A result of the given columns ("NAME" or "NAME:type") and rows. */
	private ResultSet result(String[] columns, java.util.List<Object[]> rows) throws Exception {
		OperationResult out = new OperationResult(null);
		for (String c : columns) {
			Properties s = new Properties();
			s.set("@isschema", "true");
			s.set("ColumnName", c.split(":")[0]);
			s.set("DataTypeName", c.contains(":") ? c.split(":")[1] : "string");
			out.write(s);
		}
		for (Object[] values : rows) {
			Properties row = new Properties();
			for (int i = 0; i < columns.length; i++)
				row.set(columns[i].split(":")[0], values[i] == null ? null : String.valueOf(values[i]));
			out.write(row);
		}
		return new DriverResultSet(null, connection.getInfo(), out, 0);
	}

	/**
	 * Runs SELECT * on a sys_* view, each given pattern a LIKE filter on its column, and gives the
	 * rows the map makes of its rows (none for null) under the JDBC columns.
	 */
	private ResultSet sys(String view, String[] filters, String[] patterns, String[] columns, java.util.function.Function<Properties, Object[]> map) throws SQLException {
		StringBuilder sql = new StringBuilder("SELECT * FROM " + view);
		Parameters params = new Parameters();
		for (int i = 0; i < filters.length; i++)
			if (patterns[i] != null) {
				sql.append(params.size() == 0 ? " WHERE " : " AND ").append(filters[i]).append(" LIKE ?");
				params.set(params.size() + 1, null, patterns[i]);
			}
		try {
			Connection engine = connection.getEngineConnection();
			StatementContext found = engine.getFactory().createStatement(engine, 0, sql.toString()).execute(params);
			java.util.ArrayList<Object[]> rows = new java.util.ArrayList<>();
			while (found.next()) {
				Object[] row = map.apply(((OperationResult) found).getCurrentRow());
				if (row != null)
					rows.add(row);
			}
			found.close();
			return result(columns, rows);
		} catch (Exception e) {
			throw DriverConnection.toSqlException(e);
		}
	}

	@Override
	public ResultSet getCatalogs() throws SQLException {
		return sys("sys_catalogs", new String[0], new String[0], new String[] { "TABLE_CAT" }, r -> new Object[] { r.get("CatalogName") });
	}

	@Override
	public ResultSet getSchemas() throws SQLException {
		return getSchemas(null, null);
	}

	@Override
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		return sys("sys_schemas", new String[] { "CatalogName", "SchemaName" }, new String[] { catalog, schemaPattern },
				new String[] { "TABLE_SCHEM", "TABLE_CATALOG" }, r -> new Object[] { r.get("SchemaName"), r.get("CatalogName") });
	}

	@Override
	public ResultSet getTables(String catalog, String schemaPattern, String tablePattern, String[] types) throws SQLException {
		return sys("sys_tables", new String[] { "CatalogName", "SchemaName", "TableName" }, new String[] { catalog, schemaPattern, tablePattern },
				new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS", "TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME",
						"SELF_REFERENCING_COL_NAME", "REF_GENERATION" },
				r -> types != null && !java.util.Arrays.asList(types).contains(r.get("TableType")) ? null
						: new Object[] { r.get("CatalogName"), r.get("SchemaName"), r.get("TableName"), r.get("TableType"), r.get("Description"),
								null, null, null, null, null });
	}

	@Override
	public ResultSet getTableTypes() throws SQLException {
		TableTypeProvider types = new TableTypeProvider();
		java.util.ArrayList<Object[]> rows = new java.util.ArrayList<>();
		for (String[] names : new String[][] { types.getColumnNames(), types.getColumnTypes() })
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
		return sys("sys_tablecolumns", new String[] { "CatalogName", "SchemaName", "TableName", "ColumnName" },
				new String[] { catalog, schemaPattern, tablePattern, columnPattern },
				new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE:int", "TYPE_NAME", "COLUMN_SIZE:int",
						"BUFFER_LENGTH:int", "DECIMAL_DIGITS:int", "NUM_PREC_RADIX:int", "NULLABLE:int", "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE:int",
						"SQL_DATETIME_SUB:int", "CHAR_OCTET_LENGTH:int", "ORDINAL_POSITION:int", "IS_NULLABLE", "SCOPE_CATALOG", "SCOPE_SCHEMA",
						"SCOPE_TABLE", "SOURCE_DATA_TYPE:int", "IS_AUTOINCREMENT", "IS_GENERATEDCOLUMN" },
				r -> {
					boolean nullable = CodecUtils.toBoolean(r.get("IsNullable"), true);
					return new Object[] { r.get("CatalogName"), r.get("SchemaName"), r.get("TableName"), r.get("ColumnName"), r.get("DataType"),
							CodecUtils.valueOrDefault(r.get(GoogleBigQueryAdoCore.DATA_TYPE_OPTION), r.get("DataTypeName")), r.get("Length"), null,
							r.get("NumericScale"), 10, nullable ? columnNullable : columnNoNulls, r.get("Description"), null, null, null, null,
							r.get("Ordinal"), nullable ? "YES" : "NO", null, null, null, null,
							CodecUtils.toBoolean(r.get("IsAutoIncrement"), false) ? "YES" : "NO", "NO" };
				});
	}

	@Override
	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		int[] seq = { 0 };
		return sys("sys_tablecolumns", new String[] { "CatalogName", "SchemaName", "TableName" }, new String[] { catalog, schema, table },
				new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ:int", "PK_NAME" },
				r -> !CodecUtils.toBoolean(r.get("IsKey"), false) ? null
						: new Object[] { r.get("CatalogName"), r.get("SchemaName"), r.get("TableName"), r.get("ColumnName"), ++seq[0], null });
	}

	@Override
	public ResultSet getProcedures(String catalog, String schemaPattern, String procedurePattern) throws SQLException {
		return sys("sys_procedures", new String[] { "CatalogName", "SchemaName", "ProcedureName" }, new String[] { catalog, schemaPattern, procedurePattern },
				new String[] { "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "RESERVED1", "RESERVED2", "RESERVED3", "REMARKS",
						"PROCEDURE_TYPE:int", "SPECIFIC_NAME" },
				r -> new Object[] { r.get("CatalogName"), r.get("SchemaName"), r.get("ProcedureName"), null, null, null, r.get("Description"),
						procedureResultUnknown, r.get("ProcedureName") });
	}

	@Override
	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedurePattern, String columnPattern) throws SQLException {
		return sys("sys_procedureparameters", new String[] { "CatalogName", "SchemaName", "ProcedureName", "ColumnName" },
				new String[] { catalog, schemaPattern, procedurePattern, columnPattern },
				new String[] { "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "COLUMN_NAME", "COLUMN_TYPE:int", "DATA_TYPE:int", "TYPE_NAME",
						"PRECISION:int", "LENGTH:int", "SCALE:int", "RADIX:int", "NULLABLE:int", "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE:int",
						"SQL_DATETIME_SUB:int", "CHAR_OCTET_LENGTH:int", "ORDINAL_POSITION:int", "IS_NULLABLE", "SPECIFIC_NAME" },
				r -> {
					String direction = CodecUtils.valueOrDefault(r.get("Direction"), "IN").toUpperCase();
					return new Object[] { r.get("CatalogName"), r.get("SchemaName"), r.get("ProcedureName"), r.get("ColumnName"),
							direction.equals("OUT") ? procedureColumnOut : direction.equals("INOUT") ? procedureColumnInOut : procedureColumnIn,
							r.get("DataType"), CodecUtils.valueOrDefault(r.get(GoogleBigQueryAdoCore.DATA_TYPE_OPTION), r.get("DataTypeName")),
							null, null, null, 10, procedureNullable, null, null, null, null, null, r.get("Ordinal"), "YES", r.get("ProcedureName") };
				});
	}
}
