package RensaTo;

/**
 * A quantified comparison: left operator ANY right, or left operator ALL right when negated.
 */
public class ColumnExpression extends ComparisonExpression {
	private final boolean negated;

	public ColumnExpression(Expression left, ComparisonOperator operator, Expression right, boolean all) {
		super(left, operator, all ? "ALL" : "ANY", right, null);
		this.negated = all;
	}

	/** True for ALL, false for ANY. */
	public boolean isNegated() {
		return negated;
	}
}
