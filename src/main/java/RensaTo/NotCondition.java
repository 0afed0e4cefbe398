package RensaTo;

/** NOT in the item graph; its pushdown is the operand's, negated. */
public class NotCondition extends ConditionNode implements GroupCondition {
	public NotCondition(NotExpression expression, SqlNode parent, JoinSpec join, boolean having) {
		super(expression, parent, join, having);
	}

	@Override
	String getToken() {
		return "NOT";
	}
}
