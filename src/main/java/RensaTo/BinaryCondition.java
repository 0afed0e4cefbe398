/*
 * Wraps an AND or OR expression as a condition node with two children, where child slot 0 is the
 * left operand and slot 1 the right.
 */
package RensaTo;

/** AND / OR in the item graph. */
public class BinaryCondition extends ConditionNode {
	public BinaryCondition(BinaryExpression expression, SqlNode parent, JoinSpec join, boolean having) {
		super(expression, parent, join, having);
	}

	public void setLeft(ItemNode node) {
		setChild(0, node);
	}

	public void setRight(ItemNode node) {
		setChild(1, node);
	}

	public Clause getLeft() {
		return (Clause) children.get(0);
	}

	public Clause getRight() {
		return (Clause) children.get(1);
	}

	public LogicalOperator getOperator() {
		return ((BinaryExpression) expression).getOperator();
	}

	@Override
	String getToken() {
		// The token is the operator's enum constant name, upper-cased.
		return getOperator().name().toUpperCase();
	}
}
