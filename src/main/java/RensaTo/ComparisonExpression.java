package RensaTo;

/**
 * left operator right: =, <>, <, <=, >, >=, [NOT] LIKE, [NOT] IN (right is an ExpressionGroup),
 * IS [NOT] (right is the NULL literal).
 */
public class ComparisonExpression extends Condition {
	private final Expression left;
	private final ComparisonOperator operator;
	private final Expression right;

	public ComparisonExpression(Expression left, ComparisonOperator operator, Expression right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	/** The operator given as text (see ComparisonOperator.of); null gives no operator. */
	public ComparisonExpression(Expression left, String operator, Expression right) {
		this(left, operator == null ? null : ComparisonOperator.of(operator), right);
	}

	public Expression getLeft() {
		return left;
	}

	public ComparisonOperator getOperator() {
		return operator;
	}

	public Expression getRight() {
		return right;
	}

	public String getSymbol() {
		return operator.getSymbol();
	}
}
