package RensaTo;

/** An expression computed from operands: arithmetic, or a list of values. */
public interface CompoundExpression {
	Expression[] getOperands();
}
