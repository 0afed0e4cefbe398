package RensaTo;

/** Kinds of SQL tokens. */
public enum TokenType {
	Identifier, Number, String, Open, Close, Dot, Comma, Operator, End
}
