package RensaTo;

/**
 * A value with its SQL type (java.sql.Types); nullable tells whether the column allows null.
 */
public class SqlValue {
	public final Object value;
	public final int type;
	public final boolean nullable;

	public SqlValue(Object value, int type, boolean nullable) {
		this.value = value;
		this.type = type;
		this.nullable = nullable;
	}

	@Override
	public String toString() {
		return value == null ? null : value.toString();
	}
}
