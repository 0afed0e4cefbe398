/*
 * Holds one immutable binary arithmetic node: left and right operand expressions and an operator,
 * whose SQL text getSymbol returns; getOperands gives the two operands, left first.
 */
package RensaTo;

/** Arithmetic: left operator right. */
public class ArithmeticExpression extends ExpressionValue implements CompoundExpression {
	private final Expression left;
	private final ArithmeticOperator operator;
	private final Expression right;

	public ArithmeticExpression(Expression left, ArithmeticOperator operator, Expression right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	/**
	 * Operator-first form, building the same node as the other constructor.
	 */
	public ArithmeticExpression(ArithmeticOperator operator, Expression left, Expression right) {
		this(left, operator, right);
	}

	public Expression getLeft() {
		return left;
	}

	public ArithmeticOperator getOperator() {
		return operator;
	}

	public Expression getRight() {
		return right;
	}

	public String getSymbol() {
		return operator.getSymbol();
	}

	public Expression[] getOperands() {
		return new Expression[] { left, right };
	}
}
