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
	public java.sql.ResultSet getCatalogs() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getClientInfoProperties() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getColumnPrivileges(String a0, String a1, String a2, String a3) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getColumns(String a0, String a1, String a2, String a3) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getCrossReference(String a0, String a1, String a2, String a3, String a4, String a5) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getExportedKeys(String a0, String a1, String a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getFunctionColumns(String a0, String a1, String a2, String a3) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getFunctions(String a0, String a1, String a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getImportedKeys(String a0, String a1, String a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getIndexInfo(String a0, String a1, String a2, boolean a3, boolean a4) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getPrimaryKeys(String a0, String a1, String a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getProcedureColumns(String a0, String a1, String a2, String a3) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getProcedures(String a0, String a1, String a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getPseudoColumns(String a0, String a1, String a2, String a3) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getSchemas() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getSchemas(String a0, String a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getSuperTables(String a0, String a1, String a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getSuperTypes(String a0, String a1, String a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getTablePrivileges(String a0, String a1, String a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getTableTypes() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getTables(String a0, String a1, String a2, String[] a3) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getTypeInfo() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getUDTs(String a0, String a1, String a2, int[] a3) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getVersionColumns(String a0, String a1, String a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
}
