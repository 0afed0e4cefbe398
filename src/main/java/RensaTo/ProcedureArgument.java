package RensaTo;

/** A value bound to a statement's parameter, as an argument of a stored procedure. */
public class ProcedureArgument {
	private final String name;
	private final Object value;

	public ProcedureArgument(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public LiteralType getType() {
		return value == null ? LiteralType.NULL : value instanceof Number ? LiteralType.NUMBER
				: value instanceof Boolean ? LiteralType.BOOLEAN : LiteralType.STRING;
	}

	public String getValue() {
		return value == null ? null : value.toString();
	}
}
