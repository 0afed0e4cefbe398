package RensaTo;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * A forward-only, read-only JDBC result over a statement's cursor (a BaseResultSet over its
 * StatementContext). Values come typed by their column's SQL type.
 */
public class DriverResultSet implements java.sql.ResultSet {
	/** The engine cursor a result set reads. */
	static class Cursor extends BaseResultSet {
		Cursor(ConnectionInfo info, StatementContext result) throws Exception {
			super(info, result);
			columns = result.getColumns();
		}
	}

	private final Statement statement;
	private final Cursor cursor;
	private final int maxRows;
	private int row;
	private boolean wasNull;
	private boolean closed;
	private boolean afterLast;

	public DriverResultSet(Statement statement, ConnectionInfo info, StatementContext result, int maxRows) throws Exception {
		this.statement = statement;
		this.cursor = new Cursor(info, result);
		this.maxRows = maxRows;
	}

	ColumnMeta[] columns() throws SQLException {
		try {
			return cursor.getColumns();
		} catch (Exception e) {
			throw DriverConnection.toSqlException(e);
		}
	}

	@Override
	public boolean next() throws SQLException {
		if (closed)
			throw new SQLException("The result set is closed.");
		try {
			if (afterLast || (maxRows > 0 && row >= maxRows) || !cursor.next()) {
				afterLast = true;
				return false;
			}
			row++;
			return true;
		} catch (Exception e) {
			throw DriverConnection.toSqlException(e);
		}
	}

	@Override
	public Object getObject(int column) throws SQLException {
		ColumnMeta[] cols = columns();
		if (column < 1 || column > cols.length)
			throw new SQLException("Invalid column index " + column + ".");
		try {
			Object value = cursor.getValueAs(column - 1, cols[column - 1].getSqlType());
			wasNull = value == null;
			return value;
		} catch (Exception e) {
			throw DriverConnection.toSqlException(e);
		}
	}

	@Override
	public int findColumn(String label) throws SQLException {
		ColumnMeta[] cols = columns();
		for (int i = 0; i < cols.length; i++)
			if (cols[i].getName().equalsIgnoreCase(label))
				return i + 1;
		throw new SQLException("Unknown column " + label + ".");
	}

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

	@Override
	public String getString(int column) throws SQLException {
		Object value = getObject(column);
		if (value instanceof byte[])
			return java.util.Base64.getEncoder().encodeToString((byte[]) value);
		return value == null ? null : value.toString();
	}

	@Override
	public boolean getBoolean(int column) throws SQLException {
		Object value = getObject(column);
		if (value instanceof Boolean)
			return (Boolean) value;
		return value != null && (value instanceof Number ? ((Number) value).intValue() != 0 : CodecUtils.toBoolean(value.toString(), false));
	}

	@Override
	public byte getByte(int column) throws SQLException {
		Number n = number(column);
		return n == null ? 0 : n.byteValue();
	}

	@Override
	public short getShort(int column) throws SQLException {
		Number n = number(column);
		return n == null ? 0 : n.shortValue();
	}

	@Override
	public int getInt(int column) throws SQLException {
		Number n = number(column);
		return n == null ? 0 : n.intValue();
	}

	@Override
	public long getLong(int column) throws SQLException {
		Number n = number(column);
		return n == null ? 0 : n.longValue();
	}

	@Override
	public float getFloat(int column) throws SQLException {
		Number n = number(column);
		return n == null ? 0 : n.floatValue();
	}

	@Override
	public double getDouble(int column) throws SQLException {
		Number n = number(column);
		return n == null ? 0 : n.doubleValue();
	}

	@Override
	public BigDecimal getBigDecimal(int column) throws SQLException {
		Number n = number(column);
		return n == null ? null : n instanceof BigDecimal ? (BigDecimal) n : new BigDecimal(n.toString());
	}

	@Override
	public byte[] getBytes(int column) throws SQLException {
		Object value = getObject(column);
		return value == null ? null : value instanceof byte[] ? (byte[]) value : value.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	private java.sql.Timestamp timestamp(int column) throws SQLException {
		Object value = getObject(column);
		if (value == null || value instanceof java.sql.Timestamp)
			return (java.sql.Timestamp) value;
		if (value instanceof java.util.Date)
			return new java.sql.Timestamp(((java.util.Date) value).getTime());
		throw new SQLException("The value [" + value + "] is not a date or time.");
	}

	@Override
	public java.sql.Timestamp getTimestamp(int column) throws SQLException {
		return timestamp(column);
	}

	@Override
	public java.sql.Date getDate(int column) throws SQLException {
		Object value = getObject(column);
		if (value == null || value instanceof java.sql.Date)
			return (java.sql.Date) value;
		return new java.sql.Date(timestamp(column).getTime());
	}

	@Override
	public java.sql.Time getTime(int column) throws SQLException {
		java.sql.Timestamp t = timestamp(column);
		return t == null ? null : new java.sql.Time(t.getTime());
	}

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
	public java.sql.Timestamp getTimestamp(String label) throws SQLException {
		return getTimestamp(findColumn(label));
	}

	@Override
	public java.sql.Date getDate(String label) throws SQLException {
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
	public java.sql.Time getTime(String label) throws SQLException {
		return getTime(findColumn(label));
	}

	@Override
	public boolean wasNull() {
		return wasNull;
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		return new DriverResultSetMetaData(columns());
	}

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

	@Override
	public int getRow() {
		return afterLast ? 0 : row;
	}

	@Override
	public boolean isBeforeFirst() {
		return row == 0 && !afterLast;
	}

	@Override
	public boolean isAfterLast() {
		return afterLast;
	}

	@Override
	public boolean isFirst() {
		return row == 1 && !afterLast;
	}

	@Override
	public int getType() {
		return TYPE_FORWARD_ONLY;
	}

	@Override
	public int getConcurrency() {
		return CONCUR_READ_ONLY;
	}

	@Override
	public int getHoldability() {
		return CLOSE_CURSORS_AT_COMMIT;
	}

	@Override
	public int getFetchDirection() {
		return FETCH_FORWARD;
	}

	@Override
	public void setFetchDirection(int direction) {
	}

	@Override
	public int getFetchSize() {
		return 0;
	}

	@Override
	public void setFetchSize(int rows) {
	}

	@Override
	public SQLWarning getWarnings() {
		return null;
	}

	@Override
	public void clearWarnings() {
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
	public <T> T getObject(String a0, Class<T> a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public <T> T getObject(int a0, Class<T> a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public Object getObject(String a0, java.util.Map<String, Class<?>> a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public Object getObject(int a0, java.util.Map<String, Class<?>> a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public String getCursorName() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public String getNString(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public String getNString(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean absolute(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean first() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean isLast() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean last() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean previous() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean relative(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean rowDeleted() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean rowInserted() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public boolean rowUpdated() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.io.InputStream getAsciiStream(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.io.InputStream getAsciiStream(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.io.InputStream getBinaryStream(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.io.InputStream getBinaryStream(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.io.InputStream getUnicodeStream(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.io.InputStream getUnicodeStream(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.io.Reader getCharacterStream(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.io.Reader getCharacterStream(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.io.Reader getNCharacterStream(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.io.Reader getNCharacterStream(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.math.BigDecimal getBigDecimal(String a0, int a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.math.BigDecimal getBigDecimal(int a0, int a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.net.URL getURL(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.net.URL getURL(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Array getArray(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Array getArray(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Blob getBlob(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Blob getBlob(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Clob getClob(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Clob getClob(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Date getDate(String a0, java.util.Calendar a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Date getDate(int a0, java.util.Calendar a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.NClob getNClob(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.NClob getNClob(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Ref getRef(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Ref getRef(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.RowId getRowId(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.RowId getRowId(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.SQLXML getSQLXML(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.SQLXML getSQLXML(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Time getTime(String a0, java.util.Calendar a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Time getTime(int a0, java.util.Calendar a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Timestamp getTimestamp(String a0, java.util.Calendar a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public java.sql.Timestamp getTimestamp(int a0, java.util.Calendar a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void afterLast() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void beforeFirst() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void cancelRowUpdates() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void deleteRow() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void insertRow() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void moveToCurrentRow() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void moveToInsertRow() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void refreshRow() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateArray(String a0, java.sql.Array a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateArray(int a0, java.sql.Array a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(String a0, java.io.InputStream a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(String a0, java.io.InputStream a1, int a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(int a0, java.io.InputStream a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(int a0, java.io.InputStream a1, int a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(int a0, java.io.InputStream a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateBigDecimal(String a0, java.math.BigDecimal a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateBigDecimal(int a0, java.math.BigDecimal a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(String a0, java.io.InputStream a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(String a0, java.io.InputStream a1, int a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(int a0, java.io.InputStream a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(int a0, java.io.InputStream a1, int a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(int a0, java.io.InputStream a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateBlob(String a0, java.io.InputStream a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateBlob(String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateBlob(String a0, java.sql.Blob a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateBlob(int a0, java.io.InputStream a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateBlob(int a0, java.io.InputStream a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateBlob(int a0, java.sql.Blob a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateBoolean(String a0, boolean a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateBoolean(int a0, boolean a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateByte(String a0, byte a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateByte(int a0, byte a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateBytes(String a0, byte[] a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateBytes(int a0, byte[] a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(String a0, java.io.Reader a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(String a0, java.io.Reader a1, int a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(int a0, java.io.Reader a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(int a0, java.io.Reader a1, int a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateClob(String a0, java.io.Reader a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateClob(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateClob(String a0, java.sql.Clob a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateClob(int a0, java.io.Reader a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateClob(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateClob(int a0, java.sql.Clob a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateDate(String a0, java.sql.Date a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateDate(int a0, java.sql.Date a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateDouble(String a0, double a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateDouble(int a0, double a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateFloat(String a0, float a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateFloat(int a0, float a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateInt(String a0, int a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateInt(int a0, int a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateLong(String a0, long a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateLong(int a0, long a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateNCharacterStream(String a0, java.io.Reader a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateNCharacterStream(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateNCharacterStream(int a0, java.io.Reader a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateNCharacterStream(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateNClob(String a0, java.io.Reader a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateNClob(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateNClob(String a0, java.sql.NClob a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateNClob(int a0, java.io.Reader a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateNClob(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateNClob(int a0, java.sql.NClob a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateNString(String a0, String a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateNString(int a0, String a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateNull(String a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateNull(int a0) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateObject(String a0, Object a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateObject(String a0, Object a1, int a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateObject(int a0, Object a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateObject(int a0, Object a1, int a2) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateRef(String a0, java.sql.Ref a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateRef(int a0, java.sql.Ref a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateRow() throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateRowId(String a0, java.sql.RowId a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateRowId(int a0, java.sql.RowId a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateSQLXML(String a0, java.sql.SQLXML a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateSQLXML(int a0, java.sql.SQLXML a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateShort(String a0, short a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateShort(int a0, short a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateString(String a0, String a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateString(int a0, String a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateTime(String a0, java.sql.Time a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateTime(int a0, java.sql.Time a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateTimestamp(String a0, java.sql.Timestamp a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
	public void updateTimestamp(int a0, java.sql.Timestamp a1) throws java.sql.SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
}
