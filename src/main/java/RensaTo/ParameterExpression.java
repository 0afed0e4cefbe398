package RensaTo;

import java.math.BigDecimal;
import java.util.Base64;

/**
 * A statement parameter: ? or @name, numbered from 1 in the order of the text. It is written as
 * the value bound to it; unbound, it stands for its own marker.
 */
public class ParameterExpression extends LiteralExpression {
	private final String name;
	private int index;
	private Literal value;

	public ParameterExpression(String name) {
		super(LiteralType.UNKNOWN, name == null ? "?" : name);
		this.name = name;
	}

	/** The name of @name without the @, or null for ?. */
	public String getName() {
		return name == null ? null : name.substring(1);
	}

	/** The position among the statement's parameters, from 1. */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isBound() {
		return value != null;
	}

	/** Binds a value: numbers and booleans stay bare, dates and times become date-time text. */
	public void bind(Object v) {
		if (v == null) value = Literal.empty();
		else if (v instanceof BigDecimal) value = new Literal(LiteralType.NUMBER, ((BigDecimal) v).toPlainString());
		else if (v instanceof Number) value = new Literal(LiteralType.NUMBER, v.toString());
		else if (v instanceof Boolean) value = new Literal(LiteralType.BOOLEAN, v.toString().toUpperCase());
		else if (v instanceof java.util.Date) value = new Literal(LiteralType.DATETIME, v.toString());
		else if (v instanceof byte[]) value = new Literal(LiteralType.UNKNOWN, "FROM_BASE64('" + Base64.getEncoder().encodeToString((byte[]) v) + "')");
		else value = new Literal(LiteralType.STRING, v.toString());
	}

	/** A bound byte[] is FROM_BASE64('...'), SQL text written as it is, not a value the target column types. */
	@Override
	public boolean isConstant() {
		return !isBare();
	}

	@Override
	public Literal getLiteral() {
		return value != null ? value : super.getLiteral();
	}
}
