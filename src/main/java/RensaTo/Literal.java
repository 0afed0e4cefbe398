package RensaTo;

/** A constant: its kind and its text (null for NULL). */
public class Literal {
	private final LiteralType type;
	private final String value;

	public static final int DEFAULT_FLAGS = 0;

	public Literal(LiteralType type, String value, int flags) {
		this(type, value);
	}

	public Literal(LiteralType type, String value) {
		this.type = type;
		this.value = value;
	}

	/** The literal that stands for no value. */
	public static Literal empty() {
		return new Literal(LiteralType.NULL, null);
	}

	public LiteralType getType() {
		return type;
	}

	public String asString(String def) {
		return value == null ? def : value;
	}

	/** True/false, yes/no, on/off or 1/0; no value gives the default, other text throws. */
	public boolean asBoolean(boolean def) {
		return CodecUtils.parseBoolean(value, def);
	}
}
