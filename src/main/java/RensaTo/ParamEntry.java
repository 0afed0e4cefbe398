package RensaTo;

/** A named value with its java.sql.Types code, as WHERE gives it for a column. */
public class ParamEntry {
	private final String name;
	private final Object value;
	private final int type;

	public ParamEntry(String name, Object value, int type) {
		this.name = name;
		this.value = value;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public int getType() {
		return type;
	}
}
