/*
 * Adapts an engine cursor to the JDBC ResultSet interface as a forward-only, read-only result.
 * next moves the inner Cursor forward, counts delivered rows and stops at maxRows. Every typed
 * getter reads through getObject, which fetches the current row's value converted to the column's
 * SQL type and records nullness for wasNull. Numeric getters share number, date and time getters
 * share timestamp, and the label overloads resolve names through findColumn. Engine failures are
 * rewrapped as SQLException by DriverConnection.toSqlException, and scrolling, streams, Calendar
 * variants and all updates throw SQLFeatureNotSupportedException.
 */
package RensaTo;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Base64;
import java.util.Calendar;
import java.util.Map;

/**
 * A forward-only, read-only JDBC result over a statement's cursor (a BaseResultSet over its
 * StatementContext). Values come typed by their column's SQL type.
 */
public class DriverResultSet implements ResultSet {
	/** The engine cursor a result set reads. */
	static class Cursor extends BaseResultSet {
		/**
		 * Runs the BaseResultSet constructor first, then assigns the inherited columns field from
		 * the statement's result, so getColumns on this cursor reports that result's columns.
		 */
		Cursor(ConnectionInfo info, StatementContext result) throws Exception {
			super(info, result);
			columns = result.getColumns();
		}
	}

	/**
	 * Only handed back by getStatement; this class does not otherwise use it.
	 */
	private final Statement statement;
	/**
	 * Owned by this result set and closed by close.
	 */
	private final Cursor cursor;
	/**
	 * A value above zero caps how many rows next will deliver; zero or a negative value means no
	 * cap, because next tests maxRows > 0 before comparing.
	 */
	private final int maxRows;
	/**
	 * 1-based count of rows delivered by next: 0 before the first call, 1 on the first row. It is
	 * not reset when the end is reached; getRow hides it then.
	 */
	private int row;
	/**
	 * Overwritten by every successful getObject, including the calls made inside the typed
	 * getters, so it describes only the most recent read.
	 */
	private boolean wasNull;
	/**
	 * next throws once this is set, and close uses it to run only once; the getters do not check
	 * it.
	 */
	private boolean closed;
	/**
	 * Once set it stays set, so later next calls return false without touching the cursor again.
	 */
	private boolean afterLast;

	/**
	 * Building the Cursor can throw a plain Exception, which this constructor passes on unwrapped
	 * rather than converting to SQLException.
	 */
	public DriverResultSet(Statement statement, ConnectionInfo info, StatementContext result, int maxRows) throws Exception {
		this.statement = statement;
		this.cursor = new Cursor(info, result);
		this.maxRows = maxRows;
	}

	/**
	 * Asks the cursor for the column list on every call, without caching it, and converts any
	 * failure into SQLException.
	 */
	ColumnMeta[] columns() throws SQLException {
		try {
			return cursor.getColumns();
		} catch (Exception e) {
			throw DriverConnection.toSqlException(e);
		}
	}

	/**
	 * The checks run in order: a finished result returns false at once; a reached cap returns
	 * false before cursor.next is called, so the engine cursor is not moved past the limit; only
	 * then is the cursor moved. For example, with maxRows 2 the first two calls return true and
	 * set row to 1 and 2, and the third sees row >= 2 and sets afterLast without reading a third
	 * row.
	 */
	@Override
	public boolean next() throws SQLException {
		if (closed)
			throw new SQLException("The result set is closed.");
		try {
			// Any of the three conditions ends the result for good by setting afterLast.
			if (afterLast || (maxRows > 0 && row >= maxRows) || !cursor.next()) {
				afterLast = true;
				return false;
			}
			// Counted only after the cursor has actually produced a row.
			row++;
			return true;
		} catch (Exception e) {
			throw DriverConnection.toSqlException(e);
		}
	}

	/**
	 * Takes a 1-based index, checks it against the column count, and asks the cursor for the value
	 * at the matching 0-based position. An index outside 1..count throws before wasNull is
	 * touched, so wasNull keeps the previous read's value.
	 */
	@Override
	public Object getObject(int column) throws SQLException {
		ColumnMeta[] cols = columns();
		if (column < 1 || column > cols.length)
			throw new SQLException("Invalid column index " + column + ".");
		try {
			// The column's own SQL type picks the Java type of the value, e.g. column 3 reads
			// cursor position 2 with cols[2]'s type.
			Object value = cursor.getValueAs(column - 1, cols[column - 1].getSqlType());
			// Recorded here so every typed getter that goes through getObject updates wasNull,
			// even when it turns null into 0 or false.
			wasNull = value == null;
			return value;
		} catch (Exception e) {
			throw DriverConnection.toSqlException(e);
		}
	}

	/**
	 * Walks the columns in order and compares names without regard to case, so with duplicate
	 * names the first match wins, e.g. "id" finds a column named "ID". The result is 1-based. A
	 * null label matches nothing, since equalsIgnoreCase(null) is false, and ends in the Unknown
	 * column exception.
	 */
	@Override
	public int findColumn(String label) throws SQLException {
		ColumnMeta[] cols = columns();
		for (int i = 0; i < cols.length; i++)
			if (cols[i].getName().equalsIgnoreCase(label))
				return i + 1;
		throw new SQLException("Unknown column " + label + ".");
	}

	/**
	 * Shared by the numeric getters: null and Number values pass through as they are, a Boolean
	 * becomes the Integer 1 or 0, and anything else is parsed from its trimmed string form as
	 * BigDecimal. For example, " 12.5 " becomes 12.5, while "abc" throws SQLException naming the
	 * value.
	 */
	private Number number(int column) throws SQLException {
		Object value = getObject(column);
		if (value == null || value instanceof Number)
			return (Number) value;
		if (value instanceof Boolean)
			return (Boolean) value ? 1 : 0;
		try {
			return new BigDecimal(value.toString().trim());
		} catch (NumberFormatException e) {
			throw new SQLException("The value [" + value + "] is not a number.");
		}
	}

	/**
	 * A byte[] value is returned as Base64 text, e.g. bytes 1, 2, 3 give "AQID"; every other
	 * non-null value uses its toString, and null stays null.
	 */
	@Override
	public String getString(int column) throws SQLException {
		Object value = getObject(column);
		if (value instanceof byte[])
			return Base64.getEncoder().encodeToString((byte[]) value);
		return value == null ? null : value.toString();
	}

	/**
	 * A Boolean is returned as is. A Number is true when its intValue is not zero, so a Double 0.5
	 * truncates to 0 and gives false. Other values go through CodecUtils.toBoolean with false as
	 * the fallback, and null gives false while wasNull reports true.
	 */
	@Override
	public boolean getBoolean(int column) throws SQLException {
		Object value = getObject(column);
		if (value instanceof Boolean)
			return (Boolean) value;
		return value != null && (value instanceof Number ? ((Number) value).intValue() != 0 : CodecUtils.toBoolean(value.toString(), false));
	}

	/**
	 * Narrows without a range check: an int 300 gives byteValue 44 (300 - 256). A SQL null gives
	 * 0, which wasNull tells apart from a stored 0.
	 */
	@Override
	public byte getByte(int column) throws SQLException {
		Number n = number(column);
		return n == null ? 0 : n.byteValue();
	}

	/**
	 * Narrows without a range check, e.g. 70000 gives 4464 (70000 - 65536); null gives 0.
	 */
	@Override
	public short getShort(int column) throws SQLException {
		Number n = number(column);
		return n == null ? 0 : n.shortValue();
	}

	/**
	 * Fractions are dropped by intValue, e.g. a BigDecimal 12.9 gives 12; null gives 0.
	 */
	@Override
	public int getInt(int column) throws SQLException {
		Number n = number(column);
		return n == null ? 0 : n.intValue();
	}

	/**
	 * Uses longValue with the same truncation as getInt; null gives 0.
	 */
	@Override
	public long getLong(int column) throws SQLException {
		Number n = number(column);
		return n == null ? 0 : n.longValue();
	}

	/**
	 * Uses floatValue, which can lose precision on long or BigDecimal values; null gives 0.
	 */
	@Override
	public float getFloat(int column) throws SQLException {
		Number n = number(column);
		return n == null ? 0 : n.floatValue();
	}

	/**
	 * Uses doubleValue; null gives 0.
	 */
	@Override
	public double getDouble(int column) throws SQLException {
		Number n = number(column);
		return n == null ? 0 : n.doubleValue();
	}

	/**
	 * A BigDecimal is returned unchanged, and other numbers are rebuilt from their decimal string
	 * form. A Double 0.1 therefore becomes exactly 0.1 rather than its binary expansion, and the
	 * Integer 1 produced for a true Boolean becomes 1.
	 */
	@Override
	public BigDecimal getBigDecimal(int column) throws SQLException {
		Number n = number(column);
		return n == null ? null : n instanceof BigDecimal ? (BigDecimal) n : new BigDecimal(n.toString());
	}

	/**
	 * A byte[] comes back unchanged; any other value is the UTF-8 encoding of its toString. This
	 * is not the inverse of getString, which Base64-encodes byte[] values.
	 */
	@Override
	public byte[] getBytes(int column) throws SQLException {
		Object value = getObject(column);
		return value == null ? null : value instanceof byte[] ? (byte[]) value : value.toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Shared by the date and time getters: a Timestamp is returned as is, and any other
	 * java.util.Date, including java.sql.Date and Time, is copied through its millisecond value.
	 * Strings and numbers are not parsed and throw SQLException.
	 */
	private Timestamp timestamp(int column) throws SQLException {
		Object value = getObject(column);
		if (value == null || value instanceof Timestamp)
			return (Timestamp) value;
		if (value instanceof java.util.Date)
			return new Timestamp(((java.util.Date) value).getTime());
		throw new SQLException("The value [" + value + "] is not a date or time.");
	}

	@Override
	public Timestamp getTimestamp(int column) throws SQLException {
		return timestamp(column);
	}

	/**
	 * A java.sql.Date value is returned directly. Otherwise the column is read a second time
	 * through timestamp, which rebuilds a Date from its milliseconds or throws for values that are
	 * not dates.
	 */
	@Override
	public Date getDate(int column) throws SQLException {
		Object value = getObject(column);
		if (value == null || value instanceof Date)
			return (Date) value;
		return new Date(timestamp(column).getTime());
	}

	/**
	 * Keeps the full millisecond value, date part included, when wrapping it as Time; null stays
	 * null.
	 */
	@Override
	public Time getTime(int column) throws SQLException {
		Timestamp t = timestamp(column);
		return t == null ? null : new Time(t.getTime());
	}

	/**
	 * Each label overload resolves the name with findColumn and delegates to the index version. An
	 * unknown label throws before any value is read, leaving wasNull unchanged.
	 */
	@Override
	public Object getObject(String label) throws SQLException {
		return getObject(findColumn(label));
	}

	@Override
	public String getString(String label) throws SQLException {
		return getString(findColumn(label));
	}

	@Override
	public boolean getBoolean(String label) throws SQLException {
		return getBoolean(findColumn(label));
	}

	@Override
	public int getInt(String label) throws SQLException {
		return getInt(findColumn(label));
	}

	@Override
	public long getLong(String label) throws SQLException {
		return getLong(findColumn(label));
	}

	@Override
	public double getDouble(String label) throws SQLException {
		return getDouble(findColumn(label));
	}

	@Override
	public BigDecimal getBigDecimal(String label) throws SQLException {
		return getBigDecimal(findColumn(label));
	}

	@Override
	public Timestamp getTimestamp(String label) throws SQLException {
		return getTimestamp(findColumn(label));
	}

	@Override
	public Date getDate(String label) throws SQLException {
		return getDate(findColumn(label));
	}

	@Override
	public byte getByte(String label) throws SQLException {
		return getByte(findColumn(label));
	}

	@Override
	public short getShort(String label) throws SQLException {
		return getShort(findColumn(label));
	}

	@Override
	public float getFloat(String label) throws SQLException {
		return getFloat(findColumn(label));
	}

	@Override
	public byte[] getBytes(String label) throws SQLException {
		return getBytes(findColumn(label));
	}

	@Override
	public Time getTime(String label) throws SQLException {
		return getTime(findColumn(label));
	}

	/**
	 * Reflects only the most recent getObject, directly or through a typed getter; before any read
	 * it is false.
	 */
	@Override
	public boolean wasNull() {
		return wasNull;
	}

	/**
	 * Builds a new metadata wrapper on each call from the current column list.
	 */
	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		return new DriverResultSetMetaData(columns());
	}

	/**
	 * Marks the set closed before closing the cursor, so a failed cursor close still leaves it
	 * closed and a second close returns at once instead of retrying.
	 */
	@Override
	public void close() throws SQLException {
		if (closed)
			return;
		closed = true;
		try {
			cursor.close();
		} catch (Exception e) {
			throw DriverConnection.toSqlException(e);
		}
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	@Override
	public Statement getStatement() {
		return statement;
	}

	/**
	 * Reports 0 once the end has been reached; otherwise the count of rows delivered so far.
	 */
	@Override
	public int getRow() {
		return afterLast ? 0 : row;
	}

	/**
	 * True until next is first called. After next has run out, afterLast makes it false, and after
	 * a row has been read row is no longer 0.
	 */
	@Override
	public boolean isBeforeFirst() {
		return row == 0 && !afterLast;
	}

	@Override
	public boolean isAfterLast() {
		return afterLast;
	}

	/**
	 * True only while positioned on the first delivered row and before the end has been reached.
	 */
	@Override
	public boolean isFirst() {
		return row == 1 && !afterLast;
	}

	/**
	 * Fixed, since the only movement supported is next.
	 */
	@Override
	public int getType() {
		return TYPE_FORWARD_ONLY;
	}

	@Override
	public int getConcurrency() {
		return CONCUR_READ_ONLY;
	}

	/**
	 * Reported as a constant; nothing in this class closes the cursor on commit.
	 */
	@Override
	public int getHoldability() {
		return CLOSE_CURSORS_AT_COMMIT;
	}

	@Override
	public int getFetchDirection() {
		return FETCH_FORWARD;
	}

	/**
	 * Ignored, so getFetchDirection keeps reporting forward.
	 */
	@Override
	public void setFetchDirection(int direction) {
	}

	@Override
	public int getFetchSize() {
		return 0;
	}

	/**
	 * Ignored; getFetchSize keeps reporting 0.
	 */
	@Override
	public void setFetchSize(int rows) {
	}

	/**
	 * No warnings are ever collected, so this is always null and clearWarnings has nothing to
	 * clear.
	 */
	@Override
	public SQLWarning getWarnings() {
		return null;
	}

	@Override
	public void clearWarnings() {
	}

	/**
	 * Only checks this object's own type; there is no inner object to unwrap to.
	 */
	@Override
	public boolean isWrapperFor(Class<?> iface) {
		return iface.isInstance(this);
	}

	/**
	 * Returns this object cast to iface when it implements it, and throws for any other type.
	 */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new SQLFeatureNotSupportedException();
	}

	// Not served by the engine.
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public String getCursorName() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public String getNString(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public String getNString(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Scrolling methods throw, so next is the only way to move through rows.
	 */
	public boolean absolute(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean first() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean isLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean last() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean previous() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean relative(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean rowDeleted() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean rowInserted() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean rowUpdated() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Stream getters throw; column contents can be read whole through getBytes or getString.
	 */
	public InputStream getAsciiStream(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public InputStream getAsciiStream(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public InputStream getBinaryStream(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public InputStream getBinaryStream(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public InputStream getUnicodeStream(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public InputStream getUnicodeStream(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Reader getCharacterStream(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Reader getCharacterStream(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Reader getNCharacterStream(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Reader getNCharacterStream(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public URL getURL(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public URL getURL(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Array getArray(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Array getArray(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Blob getBlob(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Blob getBlob(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Clob getClob(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Clob getClob(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * The Calendar variants throw. The plain date and time getters return the stored millisecond
	 * value without adjusting it for any time zone.
	 */
	public Date getDate(String columnLabel, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Date getDate(int columnIndex, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public NClob getNClob(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public NClob getNClob(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Ref getRef(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Ref getRef(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public RowId getRowId(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public RowId getRowId(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public SQLXML getSQLXML(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public SQLXML getSQLXML(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Time getTime(String columnLabel, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Time getTime(int columnIndex, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Cursor placement methods throw as well, matching the forward-only type reported by getType.
	 */
	public void afterLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void beforeFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void cancelRowUpdates() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void deleteRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void insertRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void moveToCurrentRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void moveToInsertRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void refreshRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Every update method throws, matching CONCUR_READ_ONLY from getConcurrency.
	 */
	public void updateArray(String columnLabel, Array x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateArray(int columnIndex, Array x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(String columnLabel, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(int columnIndex, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBoolean(String columnLabel, boolean x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBoolean(int columnIndex, boolean x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateByte(String columnLabel, byte x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateByte(int columnIndex, byte x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBytes(String columnLabel, byte[] x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBytes(int columnIndex, byte[] x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(String columnLabel, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(String columnLabel, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(String columnLabel, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(int columnIndex, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(int columnIndex, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateDate(String columnLabel, Date x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateDate(int columnIndex, Date x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateDouble(String columnLabel, double x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateDouble(int columnIndex, double x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateFloat(String columnLabel, float x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateFloat(int columnIndex, float x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateInt(String columnLabel, int x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateInt(int columnIndex, int x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateLong(String columnLabel, long x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateLong(int columnIndex, long x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(String columnLabel, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(String columnLabel, NClob nClob) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(int columnIndex, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(int columnIndex, NClob nClob) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNString(String columnLabel, String nString) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNString(int columnIndex, String nString) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNull(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNull(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateObject(String columnLabel, Object x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateObject(int columnIndex, Object x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateRef(String columnLabel, Ref x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateRef(int columnIndex, Ref x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * updateRow, insertRow and deleteRow throw as well, so no change ever reaches the engine
	 * through this result set.
	 */
	public void updateRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateRowId(String columnLabel, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateRowId(int columnIndex, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateShort(String columnLabel, short x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateShort(int columnIndex, short x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateString(String columnLabel, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateString(int columnIndex, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateTime(String columnLabel, Time x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateTime(int columnIndex, Time x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * The last update overload, which throws like the rest.
	 */
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
