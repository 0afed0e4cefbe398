package RensaTo;

/** Arithmetic operators with their SQL text; CONCAT is ||. */
public enum ArithmeticOperator {
	PLUS("+"), MINUS("-"), MULTIPLY("*"), DIVIDE("/"), MODULUS("%"), CONCAT("||");

	private final String symbol;

	ArithmeticOperator(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}
}
