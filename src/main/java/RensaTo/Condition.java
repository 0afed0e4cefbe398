package RensaTo;

/** A boolean expression: comparisons, AND / OR and NOT. */
public abstract class Condition extends Expression {

	public boolean isUnary() {
		return false;
	}

	public void prepare(ExpressionContext context) throws Exception {
	}
}
