package RensaTo;

/** The type of a value the engine works out: a java.sql.Types code. */
public class ValueType {
	public static final ValueType DATETIME = new ValueType(java.sql.Types.TIMESTAMP);
	private final int sqlType;

	public ValueType(int sqlType) {
		this.sqlType = sqlType;
	}

	public int getSqlType() {
		return sqlType;
	}
}
