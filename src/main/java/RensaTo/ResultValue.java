package RensaTo;

/** A value an item evaluates to, with its java.sql.Types code. */
public class ResultValue {
	private final Object value;
	private final int type;

	public ResultValue(Object value, int type) {
		this.value = value;
		this.type = type;
	}

	public Object getValue() {
		return value;
	}

	public int getType() {
		return type;
	}
}
