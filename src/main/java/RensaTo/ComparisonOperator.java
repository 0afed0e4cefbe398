package RensaTo;

/** Comparison operators with their SQL text. */
public enum ComparisonOperator {
	EQUAL("="), NOT_EQUAL("<>"), LESS("<"), LESS_EQUAL("<="), GREATER(">"), GREATER_EQUAL(">="),
	LIKE("LIKE"), NOT_LIKE("NOT LIKE"), IN("IN"), NOT_IN("NOT IN"), IS("IS"), IS_NOT("IS NOT");

	private final String symbol;

	ComparisonOperator(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}

	/** The operator written as the given text, any case; != is NOT_EQUAL. */
	public static ComparisonOperator of(String text) {
		if ("!=".equals(text)) return NOT_EQUAL;
		for (ComparisonOperator op : values()) {
			if (op.symbol.equalsIgnoreCase(text.trim().replaceAll("\\s+", " "))) return op;
		}
		throw new CodecException("SqlParser", "Unknown comparison operator: " + text);
	}
}
