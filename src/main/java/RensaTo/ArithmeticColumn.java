package RensaTo;

/** An arithmetic expression in a select list, with its alias. */
public class ArithmeticColumn extends ColumnOperand {
	private final ArithmeticExpression expression;

	public ArithmeticColumn(String alias, ArithmeticExpression expression) {
		super(alias, alias, alias != null);
		this.expression = expression;
	}

	public ArithmeticExpression getArithmetic() {
		return expression;
	}

	@Override
	public Expression getExpression() {
		return expression;
	}
}
