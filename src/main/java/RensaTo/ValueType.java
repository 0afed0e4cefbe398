package RensaTo;

/** The type of a value the engine works out: a java.sql.Types code. */
public class ValueType {
	private final int sqlType;

	public ValueType(int sqlType) {
		this.sqlType = sqlType;
	}

	public int getSqlType() {
		return sqlType;
	}
}
