/*
 * Adapts the engine's Connection to java.sql.Connection. Opening builds the engine connection from
 * the info and runs the BigQuery configuration once over it. Plain, prepared and callable
 * statements all come back as DriverStatement objects, and metadata comes back as
 * DriverDatabaseMetaData. Closing only sets a flag, which the statement and metadata factories
 * check. Transaction, catalog and isolation calls give fixed answers, and unsupported features
 * throw.
 */
package RensaTo;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * The JDBC connection over the engine's Connection. Its settings are checked when it opens.
 */
public class DriverConnection implements java.sql.Connection {
	private final String url;
	private final ConnectionInfo info;
	private final Connection connection;
	private boolean closed;

	public DriverConnection(String url, ConnectionInfo info) throws SQLException {
		this.url = url;
		this.info = info;
		// The wrapper is set on the info before the engine connection is built from it, so the
		// info already refers to this object during that step.
		info.setConnection(this);
		try {
			connection = new Connection(info);
			HashMap<String, Object> objects = new HashMap<>();
			objects.put("connection", connection);
			// The configuration runs over a fresh context whose only object is the engine
			// connection, stored under the key connection, the same key DmlInsertManager looks it
			// up by.
			GoogleBigQueryConfig.configure(new Context(objects, new Properties(), null, null), new Properties());
		} catch (RuntimeException e) {
			// Only unchecked exceptions are caught; each reaches the caller as a SQLException, and
			// no wrapper is returned.
			throw toSqlException(e);
		}
	}

	/** The SQLException for an error of the engine, with its message. */
	static SQLException toSqlException(Exception e) {
		// A SQLException passes through as is. Anything else is wrapped with the errorMessage text
		// and kept as the cause.
		return e instanceof SQLException ? (SQLException) e : new SQLException(StringUtils.errorMessage(e), e);
	}

	public Connection getEngineConnection() {
		return connection;
	}

	public ConnectionInfo getInfo() {
		return info;
	}

	public String getUrl() {
		return url;
	}

	private void checkOpen() throws SQLException {
		// This check is made only where a statement or metadata object is handed out; getters,
		// setters and the transaction no-ops still answer after close.
		if (closed)
			throw new SQLException("The connection is closed.");
	}

	@Override
	public Statement createStatement() throws SQLException {
		checkOpen();
		// The plain statement carries no SQL, unlike the prepared and callable forms.
		return new DriverStatement(this, null);
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		// Result set type and concurrency are not checked; the result is the same as the
		// no-argument form.
		return createStatement();
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return createStatement();
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		checkOpen();
		return new DriverStatement(this, sql);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return prepareStatement(sql);
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		checkOpen();
		// A call uses the same DriverStatement class as a prepared statement, taking the call text
		// unchanged.
		return new DriverStatement(this, sql);
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		checkOpen();
		// Each call makes a new metadata object, which reads through this connection.
		return new DriverDatabaseMetaData(this);
	}

	@Override
	public void close() {
		// Only the flag is set: nothing is sent to the service, and the engine connection is not
		// closed here.
		closed = true;
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	@Override
	public boolean isValid(int timeout) {
		// The timeout is not used. Validity is just the closed flag, with no round trip.
		return !closed;
	}

	@Override
	public String nativeSQL(String sql) {
		return sql;
	}

	// The service has no transactions: every statement commits.
	@Override
	public void setAutoCommit(boolean autoCommit) {
	}

	@Override
	public boolean getAutoCommit() {
		return true;
	}

	@Override
	public void commit() {
	}

	@Override
	public void rollback() {
	}

	@Override
	public int getTransactionIsolation() {
		// This matches the metadata's default isolation, and setTransactionIsolation ignores every
		// level.
		return TRANSACTION_NONE;
	}

	@Override
	public void setTransactionIsolation(int level) {
	}

	@Override
	public void setReadOnly(boolean readOnly) {
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public String getCatalog() {
		// The catalog is the engine connection's ProjectId property. setCatalog ignores its
		// argument, so no JDBC call changes it.
		return connection.getProperty("ProjectId");
	}

	@Override
	public void setCatalog(String catalog) {
	}

	@Override
	public String getSchema() {
		// The schema is the DatasetId property; setSchema is likewise ignored.
		return connection.getProperty("DatasetId");
	}

	@Override
	public void setSchema(String schema) {
	}

	@Override
	public SQLWarning getWarnings() {
		// No warnings are kept, so there is only null to report and nothing to clear.
		return null;
	}

	@Override
	public void clearWarnings() {
	}

	@Override
	public int getHoldability() {
		// This is the same value the metadata reports, and setHoldability ignores any other.
		return ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	@Override
	public void setHoldability(int holdability) {
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) {
		// Only types this object itself is an instance of qualify. The engine Connection is not
		// unwrapped; it comes from getEngineConnection.
		return iface.isInstance(this);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this))
			return iface.cast(this);
		// Other interfaces throw instead of giving null.
		throw new SQLFeatureNotSupportedException();
	}

	// Not served by the engine.
	public String getClientInfo(String name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getNetworkTimeout() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Blob createBlob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Clob createClob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public NClob createNClob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public SQLXML createSQLXML() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Savepoint setSavepoint() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Savepoint setSavepoint(String name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Map<String, Class<?>> getTypeMap() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public java.util.Properties getClientInfo() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void abort(Executor executor) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void releaseSavepoint(Savepoint savepoint) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void rollback(Savepoint savepoint) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * The client-info setters throw SQLClientInfoException, the only checked type the interface
	 * lets them declare.
	 */
	public void setClientInfo(String name, String value) throws SQLClientInfoException { throw new SQLClientInfoException(); }
	public void setClientInfo(java.util.Properties properties) throws SQLClientInfoException { throw new SQLClientInfoException(); }
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
