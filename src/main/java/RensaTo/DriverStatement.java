package RensaTo;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;

/**
 * Statement, PreparedStatement and CallableStatement over the engine: each run makes a
 * PreparedQuery of the connection's statement factory with the bound parameters.
 */
public class DriverStatement implements java.sql.CallableStatement {
	private final DriverConnection connection;
	private final String sql;
	private final Parameters parameters = new Parameters();
	private DriverResultSet resultSet;
	private int updateCount = -1;
	private int maxRows;
	private int fetchSize;
	private int queryTimeout;
	private boolean closed;
	private final java.util.ArrayList<String> batchTexts = new java.util.ArrayList<>();
	private final java.util.ArrayList<Parameters> batchRows = new java.util.ArrayList<>();

	/** The JDBC escape {call name(args)} of a CallableStatement. */
	private static final java.util.regex.Pattern CALL_ESCAPE = java.util.regex.Pattern.compile("(?is)^\\s*\\{\\s*call\\s+(.*)\\}\\s*$");

	public DriverStatement(DriverConnection connection, String sql) {
		this.connection = connection;
		this.sql = sql;
	}

	private void checkOpen() throws SQLException {
		if (closed || connection.isClosed())
			throw new SQLException("The statement is closed.");
	}

	/** Runs a statement; true when it gave a result set, else its update count is kept. */
	private boolean run(String text) throws SQLException {
		checkOpen();
		closeResult();
		try {
			Connection engine = connection.getEngineConnection();
			PreparedQuery statement = engine.getFactory().createStatement(engine, 0, CALL_ESCAPE.matcher(text).replaceFirst("CALL $1"));
			CursorInfo cursor = new CursorInfo();
			cursor.maxRows = maxRows;
			engine.getBulkRows().reset();
			StatementContext result = statement.execute(parameters, cursor);
			for (java.util.Vector row : engine.getBulkRows().getRows(BulkRows.RESULT_TABLE))
				if ("False".equals(row.get(0)))
					throw new SQLException(String.valueOf(row.get(3)));
			if (result.getColumnCount() > 0) {
				resultSet = new DriverResultSet(this, connection.getInfo(), result, maxRows);
				return true;
			}
			String affected = result instanceof OperationResult ? ((OperationResult) result).getOutput("@affectedrows") : null;
			updateCount = CodecUtils.toInt(affected, 0);
			return false;
		} catch (Exception e) {
			throw DriverConnection.toSqlException(e);
		}
	}

	private void closeResult() throws SQLException {
		if (resultSet != null)
			resultSet.close();
		resultSet = null;
		updateCount = -1;
	}

	@Override
	public boolean execute(String text) throws SQLException {
		return run(text);
	}

	@Override
	public ResultSet executeQuery(String text) throws SQLException {
		if (!run(text))
			throw new SQLException("The statement gave no result set.");
		return resultSet;
	}

	@Override
	public int executeUpdate(String text) throws SQLException {
		run(text);
		return Math.max(updateCount, 0);
	}

	@Override
	public boolean execute() throws SQLException {
		return run(sql);
	}

	@Override
	public ResultSet executeQuery() throws SQLException {
		return executeQuery(sql);
	}

	@Override
	public int executeUpdate() throws SQLException {
		return executeUpdate(sql);
	}

	@Override
	public void addBatch(String text) throws SQLException {
		checkOpen();
		batchTexts.add(text);
	}

	/** Adds the parameters set now as a row of the batch. */
	@Override
	public void addBatch() throws SQLException {
		checkOpen();
		Parameters row = new Parameters();
		for (int i = 1; i <= parameters.size(); i++)
			row.set(i, parameters.getName(i), parameters.get(i));
		batchRows.add(row);
	}

	@Override
	public void clearBatch() {
		batchTexts.clear();
		batchRows.clear();
	}

	/**
	 * Runs the statements added, then the rows of the prepared statement: an INSERT, UPDATE or
	 * DELETE of a table as one bulk statement (see PreparedQuery.executeBatch), whose result rows
	 * with an error fail the batch (each row EXECUTE_FAILED, the messages in the exception); other
	 * statements once a row.
	 */
	@Override
	public int[] executeBatch() throws SQLException {
		checkOpen();
		int[] counts = new int[batchTexts.size() + batchRows.size()];
		int done = 0;
		try {
			for (; done < batchTexts.size(); done++)
				counts[done] = run(batchTexts.get(done)) ? SUCCESS_NO_INFO : Math.max(updateCount, 0);
			Connection engine = connection.getEngineConnection();
			java.util.ArrayList<java.util.Vector> results = batchRows.isEmpty() ? null : engine.getFactory().createStatement(engine, 0, sql).executeBatch(batchRows);
			StringBuilder errors = new StringBuilder();
			for (java.util.Vector result : results == null ? new java.util.ArrayList<java.util.Vector>() : results)
				if ("False".equals(result.get(0)))
					errors.append(errors.length() > 0 ? "; " : "").append(result.get(3));
			for (Parameters row : batchRows) {
				if (results == null) {
					parameters.clear();
					for (int i = 1; i <= row.size(); i++)
						parameters.set(i, row.getName(i), row.get(i));
				}
				counts[done++] = errors.length() > 0 ? EXECUTE_FAILED : results != null || run(sql) ? SUCCESS_NO_INFO : Math.max(updateCount, 0);
			}
			if (errors.length() > 0)
				throw new java.sql.BatchUpdateException(errors.toString(), counts);
			return counts;
		} catch (java.sql.BatchUpdateException e) {
			throw e;
		} catch (Exception e) {
			throw new java.sql.BatchUpdateException(DriverConnection.toSqlException(e).getMessage(), java.util.Arrays.copyOf(counts, done), e);
		} finally {
			clearBatch();
		}
	}

	@Override
	public ResultSet getResultSet() {
		return resultSet;
	}

	@Override
	public int getUpdateCount() {
		return updateCount;
	}

	@Override
	public boolean getMoreResults() throws SQLException {
		closeResult();
		return false;
	}

	@Override
	public boolean getMoreResults(int current) throws SQLException {
		return getMoreResults();
	}

	@Override
	public void cancel() {
		connection.getEngineConnection().cancel();
	}

	@Override
	public void close() throws SQLException {
		closeResult();
		closed = true;
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	@Override
	public java.sql.Connection getConnection() {
		return connection;
	}

	@Override
	public int getMaxRows() {
		return maxRows;
	}

	@Override
	public void setMaxRows(int max) {
		maxRows = max;
	}

	@Override
	public int getFetchSize() {
		return fetchSize;
	}

	@Override
	public void setFetchSize(int rows) {
		fetchSize = rows;
	}

	@Override
	public int getQueryTimeout() {
		return queryTimeout;
	}

	@Override
	public void setQueryTimeout(int seconds) {
		queryTimeout = seconds;
	}

	@Override
	public int getFetchDirection() {
		return ResultSet.FETCH_FORWARD;
	}

	@Override
	public void setFetchDirection(int direction) {
	}

	@Override
	public int getResultSetType() {
		return ResultSet.TYPE_FORWARD_ONLY;
	}

	@Override
	public int getResultSetConcurrency() {
		return ResultSet.CONCUR_READ_ONLY;
	}

	@Override
	public int getResultSetHoldability() {
		return ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	@Override
	public SQLWarning getWarnings() {
		return null;
	}

	@Override
	public void clearWarnings() {
	}

	@Override
	public void setEscapeProcessing(boolean enable) {
	}

	@Override
	public int getMaxFieldSize() {
		return 0;
	}

	@Override
	public void setMaxFieldSize(int max) {
	}

	@Override
	public boolean isPoolable() {
		return false;
	}

	@Override
	public void setPoolable(boolean poolable) {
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

	// parameters
	private void bind(int index, Object value) throws SQLException {
		checkOpen();
		parameters.set(index, null, value);
	}

	@Override
	public void clearParameters() {
		parameters.clear();
	}

	@Override
	public void setNull(int index, int sqlType) throws SQLException {
		bind(index, null);
	}

	@Override
	public void setString(int index, String x) throws SQLException {
		bind(index, x);
	}

	@Override
	public void setInt(int index, int x) throws SQLException {
		bind(index, x);
	}

	@Override
	public void setLong(int index, long x) throws SQLException {
		bind(index, x);
	}

	@Override
	public void setShort(int index, short x) throws SQLException {
		bind(index, x);
	}

	@Override
	public void setByte(int index, byte x) throws SQLException {
		bind(index, x);
	}

	@Override
	public void setDouble(int index, double x) throws SQLException {
		bind(index, x);
	}

	@Override
	public void setFloat(int index, float x) throws SQLException {
		bind(index, x);
	}

	@Override
	public void setBoolean(int index, boolean x) throws SQLException {
		bind(index, x);
	}

	@Override
	public void setBigDecimal(int index, BigDecimal x) throws SQLException {
		bind(index, x);
	}

	@Override
	public void setBytes(int index, byte[] x) throws SQLException {
		bind(index, x);
	}

	@Override
	public void setDate(int index, java.sql.Date x) throws SQLException {
		bind(index, x);
	}

	@Override
	public void setTime(int index, java.sql.Time x) throws SQLException {
		bind(index, x);
	}

	@Override
	public void setTimestamp(int index, java.sql.Timestamp x) throws SQLException {
		bind(index, x);
	}

	@Override
	public void setObject(int index, Object x) throws SQLException {
		bind(index, x);
	}

	@Override
	public void setObject(int index, Object x, int targetSqlType) throws SQLException {
		bind(index, x);
	}

	// Not served by the engine.
	public <T> T getObject(String a0, Class<T> a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public <T> T getObject(int a0, Class<T> a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public Object getObject(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public Object getObject(String a0, java.util.Map<String, Class<?>> a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public Object getObject(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public Object getObject(int a0, java.util.Map<String, Class<?>> a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public String getNString(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public String getNString(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public String getString(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public String getString(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean execute(String a0, String[] a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean execute(String a0, int a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean execute(String a0, int[] a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean getBoolean(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean getBoolean(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean isCloseOnCompletion() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean wasNull() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public byte getByte(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public byte getByte(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public byte[] getBytes(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public byte[] getBytes(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public double getDouble(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public double getDouble(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public float getFloat(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public float getFloat(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public int executeUpdate(String a0, String[] a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public int executeUpdate(String a0, int a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public int executeUpdate(String a0, int[] a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public int getInt(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public int getInt(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.io.Reader getCharacterStream(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.io.Reader getCharacterStream(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.io.Reader getNCharacterStream(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.io.Reader getNCharacterStream(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.math.BigDecimal getBigDecimal(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.math.BigDecimal getBigDecimal(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.math.BigDecimal getBigDecimal(int a0, int a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.net.URL getURL(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.net.URL getURL(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Array getArray(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Array getArray(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Blob getBlob(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Blob getBlob(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Clob getClob(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Clob getClob(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Date getDate(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Date getDate(String a0, java.util.Calendar a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Date getDate(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Date getDate(int a0, java.util.Calendar a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.NClob getNClob(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.NClob getNClob(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ParameterMetaData getParameterMetaData() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Ref getRef(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Ref getRef(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSet getGeneratedKeys() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.ResultSetMetaData getMetaData() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.RowId getRowId(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.RowId getRowId(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.SQLXML getSQLXML(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.SQLXML getSQLXML(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Time getTime(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Time getTime(String a0, java.util.Calendar a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Time getTime(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Time getTime(int a0, java.util.Calendar a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Timestamp getTimestamp(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Timestamp getTimestamp(String a0, java.util.Calendar a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Timestamp getTimestamp(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Timestamp getTimestamp(int a0, java.util.Calendar a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public long getLong(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public long getLong(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public short getShort(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public short getShort(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void closeOnCompletion() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void registerOutParameter(String a0, int a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void registerOutParameter(String a0, int a1, String a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void registerOutParameter(String a0, int a1, int a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void registerOutParameter(int a0, int a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void registerOutParameter(int a0, int a1, String a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void registerOutParameter(int a0, int a1, int a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setArray(int a0, java.sql.Array a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setAsciiStream(String a0, java.io.InputStream a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setAsciiStream(String a0, java.io.InputStream a1, int a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setAsciiStream(String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setAsciiStream(int a0, java.io.InputStream a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setAsciiStream(int a0, java.io.InputStream a1, int a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setAsciiStream(int a0, java.io.InputStream a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setBigDecimal(String a0, java.math.BigDecimal a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setBinaryStream(String a0, java.io.InputStream a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setBinaryStream(String a0, java.io.InputStream a1, int a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setBinaryStream(String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setBinaryStream(int a0, java.io.InputStream a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setBinaryStream(int a0, java.io.InputStream a1, int a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setBinaryStream(int a0, java.io.InputStream a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setBlob(String a0, java.io.InputStream a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setBlob(String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setBlob(String a0, java.sql.Blob a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setBlob(int a0, java.io.InputStream a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setBlob(int a0, java.io.InputStream a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setBlob(int a0, java.sql.Blob a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setBoolean(String a0, boolean a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setByte(String a0, byte a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setBytes(String a0, byte[] a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setCharacterStream(String a0, java.io.Reader a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setCharacterStream(String a0, java.io.Reader a1, int a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setCharacterStream(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setCharacterStream(int a0, java.io.Reader a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setCharacterStream(int a0, java.io.Reader a1, int a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setCharacterStream(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setClob(String a0, java.io.Reader a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setClob(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setClob(String a0, java.sql.Clob a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setClob(int a0, java.io.Reader a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setClob(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setClob(int a0, java.sql.Clob a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setCursorName(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setDate(String a0, java.sql.Date a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setDate(String a0, java.sql.Date a1, java.util.Calendar a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setDate(int a0, java.sql.Date a1, java.util.Calendar a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setDouble(String a0, double a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setFloat(String a0, float a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setInt(String a0, int a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setLong(String a0, long a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setNCharacterStream(String a0, java.io.Reader a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setNCharacterStream(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setNCharacterStream(int a0, java.io.Reader a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setNCharacterStream(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setNClob(String a0, java.io.Reader a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setNClob(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setNClob(String a0, java.sql.NClob a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setNClob(int a0, java.io.Reader a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setNClob(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setNClob(int a0, java.sql.NClob a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setNString(String a0, String a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setNString(int a0, String a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setNull(String a0, int a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setNull(String a0, int a1, String a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setNull(int a0, int a1, String a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setObject(String a0, Object a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setObject(String a0, Object a1, int a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setObject(String a0, Object a1, int a2, int a3) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setObject(int a0, Object a1, int a2, int a3) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setRef(int a0, java.sql.Ref a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setRowId(String a0, java.sql.RowId a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setRowId(int a0, java.sql.RowId a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setSQLXML(String a0, java.sql.SQLXML a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setSQLXML(int a0, java.sql.SQLXML a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setShort(String a0, short a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setString(String a0, String a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setTime(String a0, java.sql.Time a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setTime(String a0, java.sql.Time a1, java.util.Calendar a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setTime(int a0, java.sql.Time a1, java.util.Calendar a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setTimestamp(String a0, java.sql.Timestamp a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setTimestamp(String a0, java.sql.Timestamp a1, java.util.Calendar a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setTimestamp(int a0, java.sql.Timestamp a1, java.util.Calendar a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setURL(String a0, java.net.URL a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setURL(int a0, java.net.URL a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void setUnicodeStream(int a0, java.io.InputStream a1, int a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
}
