package RensaTo;

/** A parenthesized list of values, such as the list of IN (...). */
public class ExpressionGroup extends Expression implements CompoundExpression {
	private final Expression[] values;

	public ExpressionGroup(Expression... values) {
		this.values = values;
	}

	public Expression[] getValues() {
		return values;
	}

	public Expression[] getOperands() {
		return values;
	}
}
