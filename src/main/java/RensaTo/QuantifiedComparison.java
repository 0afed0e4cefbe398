package RensaTo;

/**
 * A quantified comparison: left operator ANY right, or left operator ALL right.
 */
public class QuantifiedComparison extends ComparisonExpression {
	private final boolean all;

	public QuantifiedComparison(Expression left, ComparisonOperator operator, Expression right, boolean all) {
		super(left, operator, all ? "ALL" : "ANY", right, null);
		this.all = all;
	}

	/** True for ALL, false for ANY. */
	public boolean isAll() {
		return all;
	}
}
