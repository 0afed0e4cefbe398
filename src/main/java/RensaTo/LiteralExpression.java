package RensaTo;

import java.sql.Types;

/** A literal in an expression. An UNKNOWN literal is bare: its text is written as it is. */
public class LiteralExpression extends Expression {
	private final Literal literal;

	public LiteralExpression(LiteralType type, String value) {
		this(new Literal(type, value));
	}

	public LiteralExpression(Literal literal) {
		this.literal = literal;
	}

	public static LiteralExpression nullLiteral() {
		return new LiteralExpression(LiteralType.NULL, null);
	}

	@Override
	public Literal getLiteral() {
		return literal;
	}

	@Override
	public boolean isLiteral() {
		return true;
	}

	@Override
	public boolean isConstant() {
		return true;
	}

	public boolean isBare() {
		return getLiteral().getType() == LiteralType.UNKNOWN;
	}

	/** The java.sql.Types code of the literal: INTEGER or DOUBLE for numbers, VARCHAR for text. */
	public int getSqlType() {
		switch (getLiteral().getType()) {
		case NUMBER:
			return CodecUtils.isInteger(getLiteral().asString("")) ? Types.INTEGER : Types.DOUBLE;
		case STRING:
			return Types.VARCHAR;
		case BOOLEAN:
			return Types.BOOLEAN;
		case DATETIME:
			return Types.TIMESTAMP;
		case NULL:
			return Types.NULL;
		default:
			return Types.OTHER;
		}
	}
}
