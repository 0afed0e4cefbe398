/*
 * Holds the two operands of a logical AND or OR with its operator, all fixed at construction; none
 * of them is checked for null.
 */
package RensaTo;

/** left AND right, left OR right. */
public class BinaryExpression extends Condition {
	private final Expression left;
	private final LogicalOperator operator;
	private final Expression right;

	public BinaryExpression(Expression left, LogicalOperator operator, Expression right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public Expression getLeft() {
		return left;
	}

	public LogicalOperator getOperator() {
		return operator;
	}

	public Expression getRight() {
		return right;
	}
}
