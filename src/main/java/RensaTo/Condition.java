package RensaTo;

/** A boolean expression: comparisons, AND / OR and NOT; as a value, 1, 0 or NULL. */
public abstract class Condition extends ExpressionValue {

	public boolean isUnary() {
		return false;
	}

	public void prepare(ExpressionContext context) throws Exception {
	}
}
