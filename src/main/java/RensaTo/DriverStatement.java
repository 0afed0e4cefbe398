/*
 * Serves plain, prepared and callable statements with one class, and funnels every execution
 * through run. run rewrites a leading {call ...} escape to CALL, builds a PreparedQuery from the
 * engine connection's statement factory, executes it with the shared parameters and a cursor
 * capped at maxRows, then fails on any error row the engine left in its bulk result table. A run
 * that returns columns leaves an open DriverResultSet; otherwise the affected-row output becomes
 * the update count, and each new run first closes whatever the previous run left. Batches keep
 * statement texts and snapshots of bound parameters apart, and executeBatch runs the texts first,
 * then the rows. Only index-based setters bind; named parameters, output parameters and streams
 * throw SQLFeatureNotSupportedException.
 */
package RensaTo;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Statement, PreparedStatement and CallableStatement over the engine: each run makes a
 * PreparedQuery of the connection's statement factory with the bound parameters.
 */
public class DriverStatement implements CallableStatement {
	private final DriverConnection connection;
	/**
	 * The statement text the no-argument execute methods and the prepared-row part of executeBatch
	 * run.
	 */
	private final String sql;
	/**
	 * Values bound by index; run passes them to every execution, so execute(String) also carries
	 * whatever is bound at that moment.
	 */
	private final Parameters parameters = new Parameters();
	/**
	 * The result of the latest run when it returned columns; null after a run that gave an update
	 * count, after closeResult, or before any run.
	 */
	private DriverResultSet resultSet;
	/**
	 * -1 means no count is available: before any run, after a run that gave a result set, or after
	 * closeResult.
	 */
	private int updateCount = -1;
	/**
	 * Copied into the cursor and the DriverResultSet of each run; setMaxRows stores any int
	 * unchecked, so 0 or a negative value is passed on as given.
	 */
	private int maxRows;
	/**
	 * Stored and returned by its getter only; run does not pass it to the engine.
	 */
	private int fetchSize;
	/**
	 * Stored and returned by its getter only; run sets no time limit from it.
	 */
	private int queryTimeout;
	private boolean closed;
	/** True while a statement runs: a cancel with nothing running cancels nothing. */
	private volatile boolean running;
	/**
	 * Texts collected by addBatch(String); executeBatch runs them in order before any parameter
	 * rows.
	 */
	private final ArrayList<String> batchTexts = new ArrayList<>();
	/**
	 * Parameter snapshots collected by addBatch(); executeBatch runs them against sql after all
	 * texts.
	 */
	private final ArrayList<Parameters> batchRows = new ArrayList<>();

	/** The JDBC escape {call name(args)} of a CallableStatement. */
	private static final Pattern CALL_ESCAPE = Pattern.compile("(?is)^\\s*\\{\\s*call\\s+(.*)\\}\\s*$");

	/**
	 * Plain statements and prepared ones share this constructor; the given text is only used by
	 * the no-argument execute methods and by executeBatch.
	 */
	public DriverStatement(DriverConnection connection, String sql) {
		this.connection = connection;
		this.sql = sql;
	}

	/**
	 * A statement counts as closed when either it or its connection is closed, so closing the
	 * connection blocks every later execution and binding here.
	 */
	private void checkOpen() throws SQLException {
		if (closed || connection.isClosed())
			throw new SQLException("The statement is closed.");
	}

	/** Runs a statement; true when it gave a result set, else its update count is kept. */
	private boolean run(String text) throws SQLException {
		// Checked first so a closed statement throws before the previous result is touched.
		checkOpen();
		// Closing first means a failed run leaves no stale result: resultSet is null and
		// updateCount is -1 when an exception escapes.
		closeResult();
		// The flag is set before the engine is touched and cleared in finally, so cancel only
		// forwards to the engine while this method is executing.
		running = true;
		try {
			Connection engine = connection.getEngineConnection();
			// A text such as "{call proc(?, ?)}" becomes "CALL proc(?, ?)"; the match ignores
			// case, lets the arguments span lines, and needs the braces to enclose the whole text
			// apart from outer spaces, so any other text passes through unchanged.
			PreparedQuery statement = engine.getFactory().createStatement(engine, 0, CALL_ESCAPE.matcher(text).replaceFirst("CALL $1"));
			CursorInfo cursor = new CursorInfo();
			// The row cap travels with the cursor so the engine sees it during execution, not only
			// the result set afterwards.
			cursor.maxRows = maxRows;
			// The bulk rows are reset before executing so the scan below sees only rows produced
			// by this execution.
			engine.getBulkRows().reset();
			StatementContext result = statement.execute(parameters, cursor);
			// Any result-table row whose first field is "False" fails the run with its fourth
			// field as the message; the first such row wins and later rows are not read, so a row
			// ["False", x, y, "duplicate key"] throws SQLException("duplicate key").
			for (java.util.Vector row : engine.getBulkRows().getRows(BulkRows.RESULT_TABLE))
				if ("False".equals(row.get(0)))
					throw new SQLException(String.valueOf(row.get(3)));
			// A result with at least one column becomes the open result set, and updateCount stays
			// at the -1 set by closeResult.
			if (result.getColumnCount() > 0) {
				resultSet = new DriverResultSet(this, connection.getInfo(), result, maxRows);
				return true;
			}
			// Only an OperationResult carries the "@affectedrows" output; any other result without
			// columns hands null to the conversion below.
			String affected = result instanceof OperationResult ? ((OperationResult) result).getOutput("@affectedrows") : null;
			// The text output is converted with 0 as the fallback argument, and the value becomes
			// what getUpdateCount and executeUpdate report.
			updateCount = CodecUtils.toInt(affected, 0);
			return false;
		} catch (Exception e) {
			// Every failure, including the SQLException thrown for an error row, is passed through
			// DriverConnection.toSqlException before leaving.
			throw DriverConnection.toSqlException(e);
		} finally {
			running = false;
		}
	}

	/**
	 * Closes the result set before dropping it, and resets updateCount to -1 so getUpdateCount
	 * does not report a count from an earlier run.
	 */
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
		// A run that produced only an update count is turned into an error; the statement has
		// already executed by then.
		if (!run(text))
			throw new SQLException("The statement gave no result set.");
		return resultSet;
	}

	@Override
	public int executeUpdate(String text) throws SQLException {
		run(text);
		// A run that returned a result set leaves updateCount at -1, which the floor turns into 0.
		return Math.max(updateCount, 0);
	}

	@Override
	public boolean execute() throws SQLException {
		// The no-argument forms run the text given at creation with the currently bound
		// parameters.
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
		// Only collects the text; nothing runs until executeBatch.
		batchTexts.add(text);
	}

	/** Adds the parameters set now as a row of the batch. */
	@Override
	public void addBatch() throws SQLException {
		// Adding a row to a closed statement throws before any snapshot is taken.
		checkOpen();
		// A fresh Parameters per row, so later setX calls rebind the shared parameters and leave
		// the batch row as it was added.
		Parameters row = new Parameters();
		// Copies indexes 1 through size with their names, so a gap in the bound indexes is copied
		// as whatever get returns for that index.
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
		// The counts array has one slot per queued text and per queued row: two texts and three
		// rows give five slots, texts first.
		checkOpen();
		int[] counts = new int[batchTexts.size() + batchRows.size()];
		// Index of the next slot to fill; on an unexpected failure it tells how many counts were
		// completed.
		int done = 0;
		try {
			for (; done < batchTexts.size(); done++)
				counts[done] = run(batchTexts.get(done)) ? SUCCESS_NO_INFO : Math.max(updateCount, 0);
			Connection engine = connection.getEngineConnection();
			// All rows go to executeBatch of a PreparedQuery built from sql, without the
			// call-escape rewrite that run applies; with no rows the factory is not asked at all
			// and results stays null.
			ArrayList<Vector> results = batchRows.isEmpty() ? null : engine.getFactory().createStatement(engine, 0, sql).executeBatch(batchRows);
			StringBuilder errors = new StringBuilder();
			// Error rows are those with "False" in the first field; their fourth fields are joined
			// with "; ", so failures "a" and "b" give "a; b".
			for (Vector result : results == null ? new ArrayList<Vector>() : results)
				if ("False".equals(result.get(0)))
					errors.append(errors.length() > 0 ? "; " : "").append(result.get(3));
			for (Parameters row : batchRows) {
				// When no bulk results came back, each row is run on its own through the shared
				// parameters.
				if (results == null) {
					// Rebinding clears first so values of a longer earlier row do not leak into a
					// shorter one; afterwards the shared parameters hold the last batch row.
					parameters.clear();
					for (int i = 1; i <= row.size(); i++)
						parameters.set(i, row.getName(i), row.get(i));
				}
				// If any result row reported an error, every row counts EXECUTE_FAILED; otherwise
				// bulk rows count SUCCESS_NO_INFO, and run(sql) is evaluated only when there are
				// no bulk results, giving SUCCESS_NO_INFO for a result set or the update count
				// floored at 0.
				counts[done++] = errors.length() > 0 ? EXECUTE_FAILED : results != null || run(sql) ? SUCCESS_NO_INFO : Math.max(updateCount, 0);
			}
			// Thrown after all counts are filled, so the exception carries a full-length array
			// with every row marked EXECUTE_FAILED.
			if (errors.length() > 0)
				throw new BatchUpdateException(errors.toString(), counts);
			return counts;
		} catch (BatchUpdateException e) {
			// Passed on unchanged so the general handler below does not wrap the exception again
			// and cut its counts.
			throw e;
		} catch (Exception e) {
			// Other failures report only the counts finished before them: if the third of five
			// entries fails, the array has two entries.
			throw new BatchUpdateException(DriverConnection.toSqlException(e).getMessage(), Arrays.copyOf(counts, done), e);
		} finally {
			// The queued texts and rows are dropped whether the batch succeeds or fails, so a
			// failed batch must be queued again to retry.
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
		// Each run yields at most one result, so moving on closes it and reports none; updateCount
		// becomes -1, which together with false means no more results in JDBC terms.
		closeResult();
		return false;
	}

	@Override
	public boolean getMoreResults(int current) throws SQLException {
		// The mode is ignored: the current result is always closed, whatever KEEP or CLOSE value
		// is passed.
		return getMoreResults();
	}

	@Override
	public void cancel() {
		// The engine is only asked to cancel while run is between setting and clearing running;
		// otherwise the call does nothing.
		if (running)
			connection.getEngineConnection().cancel();
	}

	@Override
	public void close() throws SQLException {
		// The open result set is closed first; the statement is then marked closed so checkOpen
		// rejects later calls.
		closeResult();
		closed = true;
	}

	@Override
	public boolean isClosed() {
		// Reports only this statement's flag, while checkOpen also treats a closed connection as
		// closed.
		return closed;
	}

	@Override
	public java.sql.Connection getConnection() {
		// Returns the driver connection wrapper, not the engine connection that run executes on.
		return connection;
	}

	@Override
	public int getMaxRows() {
		return maxRows;
	}

	@Override
	public void setMaxRows(int max) {
		// No range check: the value is copied into the next run's cursor as given.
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
		// Forward-only is the only direction reported, matching getResultSetType below.
		return ResultSet.FETCH_FORWARD;
	}

	/**
	 * The requested direction is ignored, so getFetchDirection keeps returning FETCH_FORWARD.
	 */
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
		// Always reports CLOSE_CURSORS_AT_COMMIT; there is no setter for holdability here.
		return ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	@Override
	public SQLWarning getWarnings() {
		// Always null: engine messages surface as exceptions from run, not as warnings.
		return null;
	}

	@Override
	public void clearWarnings() {
	}

	/**
	 * Ignored: run always rewrites a leading {call ...} escape regardless of this setting.
	 */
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
		// True for any interface this class implements, such as Statement, PreparedStatement or
		// CallableStatement.
		return iface.isInstance(this);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Only this object itself can be returned; no wrapped engine object is exposed.
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new SQLFeatureNotSupportedException();
	}

	// parameters
	private void bind(int index, Object value) throws SQLException {
		// Binding on a closed statement throws; the index is passed on to Parameters without a
		// range check here, and the name is left null.
		checkOpen();
		parameters.set(index, null, value);
	}

	@Override
	public void clearParameters() {
		// Drops every bound value; executeBatch also clears through this same field when it
		// rebinds rows one at a time.
		parameters.clear();
	}

	@Override
	public void setNull(int index, int sqlType) throws SQLException {
		// The SQL type is dropped: a null is bound the same way for every type.
		bind(index, null);
	}

	@Override
	public void setString(int index, String x) throws SQLException {
		bind(index, x);
	}

	@Override
	public void setInt(int index, int x) throws SQLException {
		// The primitive is boxed to an Integer, so the engine sees the Java wrapper type rather
		// than a declared SQL type.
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
		// The array reference is bound as is, and a batch row snapshot holds the same reference.
		bind(index, x);
	}

	@Override
	public void setDate(int index, Date x) throws SQLException {
		bind(index, x);
	}

	@Override
	public void setTime(int index, Time x) throws SQLException {
		bind(index, x);
	}

	@Override
	public void setTimestamp(int index, Timestamp x) throws SQLException {
		bind(index, x);
	}

	@Override
	public void setObject(int index, Object x) throws SQLException {
		// Any object is bound as given; its type is not checked against the parameter.
		bind(index, x);
	}

	@Override
	public void setObject(int index, Object x, int targetSqlType) throws SQLException {
		// The target SQL type is ignored, so this behaves exactly like the two-argument form.
		bind(index, x);
	}

	// Not served by the engine.
	public <T> T getObject(String parameterName, Class<T> type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Reading values back from a callable statement is not provided: every getter by index or by
	 * name throws.
	 */
	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Object getObject(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Object getObject(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public String getNString(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public String getNString(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public String getString(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public String getString(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean execute(String sql, String[] columnNames) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean execute(String sql, int[] columnIndexes) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean getBoolean(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean getBoolean(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Throws rather than returning false, since closeOnCompletion is not provided either.
	 */
	public boolean isCloseOnCompletion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean wasNull() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public byte getByte(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public byte getByte(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public byte[] getBytes(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public byte[] getBytes(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public double getDouble(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public double getDouble(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public float getFloat(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public float getFloat(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int executeUpdate(String sql, String[] columnNames) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getInt(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getInt(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Reader getCharacterStream(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Reader getCharacterStream(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Reader getNCharacterStream(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Reader getNCharacterStream(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public BigDecimal getBigDecimal(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public URL getURL(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public URL getURL(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Array getArray(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Array getArray(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Blob getBlob(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Blob getBlob(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Clob getClob(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Clob getClob(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Date getDate(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Date getDate(String parameterName, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Date getDate(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Date getDate(int parameterIndex, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public NClob getNClob(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public NClob getNClob(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Parameter descriptions are not available before execution, so this throws.
	 */
	public ParameterMetaData getParameterMetaData() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Ref getRef(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Ref getRef(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public ResultSet getGeneratedKeys() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Throws even after a query; column descriptions are only reachable through the result set
	 * that executeQuery returns.
	 */
	public ResultSetMetaData getMetaData() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public RowId getRowId(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public RowId getRowId(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public SQLXML getSQLXML(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public SQLXML getSQLXML(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Time getTime(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Time getTime(String parameterName, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Time getTime(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Time getTime(int parameterIndex, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Timestamp getTimestamp(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Timestamp getTimestamp(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public long getLong(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public long getLong(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public short getShort(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public short getShort(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void closeOnCompletion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void registerOutParameter(String parameterName, int sqlType) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Output parameters cannot be registered, so a CALL statement returns data only as a result
	 * set or an update count.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setArray(int parameterIndex, Array x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setAsciiStream(String parameterName, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBinaryStream(String parameterName, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBlob(String parameterName, InputStream inputStream) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBlob(String parameterName, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBlob(int parameterIndex, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBoolean(String parameterName, boolean x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setByte(String parameterName, byte x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBytes(String parameterName, byte[] x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setCharacterStream(String parameterName, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setClob(String parameterName, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setClob(String parameterName, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setClob(String parameterName, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setClob(int parameterIndex, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setClob(int parameterIndex, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setCursorName(String name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setDate(String parameterName, Date x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setDate(String parameterName, Date x, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Only the Calendar form throws; setDate(int, Date) binds the value without a calendar.
	 */
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setDouble(String parameterName, double x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setFloat(String parameterName, float x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setInt(String parameterName, int x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setLong(String parameterName, long x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNCharacterStream(String parameterName, Reader value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNClob(String parameterName, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNClob(String parameterName, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNClob(String parameterName, NClob value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNClob(int parameterIndex, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNClob(int parameterIndex, NClob value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNString(String parameterName, String value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNString(int parameterIndex, String value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNull(String parameterName, int sqlType) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setObject(String parameterName, Object x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setObject(String parameterName, Object x, int targetSqlType, int scaleOrLength) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * The four-argument form throws, while the two- and three-argument forms bind the value.
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setRef(int parameterIndex, Ref x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setRowId(String parameterName, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setRowId(int parameterIndex, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setShort(String parameterName, short x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setString(String parameterName, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setTime(String parameterName, Time x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setTimestamp(String parameterName, Timestamp x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * The Calendar form throws; setTimestamp(int, Timestamp) binds without time-zone adjustment.
	 */
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setURL(String parameterName, URL x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setURL(int parameterIndex, URL x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Stream setters of every kind throw, so large values must be bound as String or byte[]
	 * instead.
	 */
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
