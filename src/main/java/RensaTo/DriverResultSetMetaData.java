/*
 * Answers JDBC column questions over an array of engine column descriptions, which is held as
 * passed in. Every per-column lookup goes through column(), which turns the 1-based JDBC index
 * into an array slot and rejects indexes outside the array. Class name, case sensitivity and
 * signedness are derived from getColumnType; schema, catalog and the flag methods return
 * constants.
 */
package RensaTo;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * The columns of a result, from the engine's column descriptions.
 */
public class DriverResultSetMetaData implements ResultSetMetaData {
	/**
	 * One entry per result column in result order; the array passed to the constructor is kept as
	 * is.
	 */
	private final ColumnMeta[] columns;

	public DriverResultSetMetaData(ColumnMeta[] columns) {
		this.columns = columns;
	}

	/**
	 * JDBC indexes start at 1: with three columns, index 1 reads columns[0] and index 3 reads
	 * columns[2], while 0 or 4 throw before any array access.
	 */
	private ColumnMeta column(int index) throws SQLException {
		if (index < 1 || index > columns.length)
			throw new SQLException("Invalid column index " + index + ".");
		return columns[index - 1];
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public String getColumnName(int column) throws SQLException {
		return column(column).getName();
	}

	@Override
	public String getColumnLabel(int column) throws SQLException {
		// The label is the same engine column name that getColumnName returns, since the
		// descriptions carry no separate alias.
		return column(column).getName();
	}

	@Override
	public int getColumnType(int column) throws SQLException {
		return column(column).getSqlType();
	}

	@Override
	public String getColumnTypeName(int column) throws SQLException {
		return column(column).getTypeName();
	}

	@Override
	public String getColumnClassName(int column) throws SQLException {
		// Maps the engine's SQL type to the Java class a getter would return; any type not listed,
		// VARCHAR included, falls back to String.
		switch (getColumnType(column)) {
		case Types.BIGINT: return Long.class.getName();
		case Types.DOUBLE: return Double.class.getName();
		case Types.BOOLEAN: return Boolean.class.getName();
		case Types.DECIMAL: return BigDecimal.class.getName();
		case Types.TIMESTAMP: return Timestamp.class.getName();
		case Types.DATE: return Date.class.getName();
		case Types.TIME: return Time.class.getName();
		case Types.BINARY: return byte[].class.getName();
		default: return String.class.getName();
		}
	}

	@Override
	public int getPrecision(int column) throws SQLException {
		return column(column).getPrecision();
	}

	@Override
	public int getScale(int column) throws SQLException {
		return column(column).getScale();
	}

	@Override
	public int getColumnDisplaySize(int column) throws SQLException {
		// Precision is used only when it lies between 1 and 3999: a precision of 10 gives 10,
		// while 0 or 5000 both give 4000.
		int precision = getPrecision(column);
		return precision > 0 && precision < 4000 ? precision : 4000;
	}

	@Override
	public int isNullable(int column) throws SQLException {
		return column(column).isNullable() ? columnNullable : columnNoNulls;
	}

	@Override
	public String getTableName(int column) throws SQLException {
		return column(column).getTableName();
	}

	@Override
	public String getSchemaName(int column) {
		return "";
	}

	@Override
	public String getCatalogName(int column) {
		return "";
	}

	@Override
	public boolean isAutoIncrement(int column) {
		return false;
	}

	@Override
	public boolean isCaseSensitive(int column) throws SQLException {
		// Only VARCHAR columns report case sensitivity; every other type, including BINARY,
		// reports false.
		return getColumnType(column) == Types.VARCHAR;
	}

	@Override
	public boolean isSearchable(int column) {
		return true;
	}

	@Override
	public boolean isCurrency(int column) {
		return false;
	}

	@Override
	public boolean isSigned(int column) throws SQLException {
		int type = getColumnType(column);
		// Only the three numeric types count as signed; BOOLEAN and the date and time types do
		// not.
		return type == Types.BIGINT || type == Types.DOUBLE || type == Types.DECIMAL;
	}

	@Override
	public boolean isReadOnly(int column) {
		return false;
	}

	@Override
	public boolean isWritable(int column) {
		return true;
	}

	@Override
	public boolean isDefinitelyWritable(int column) {
		return false;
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
}
