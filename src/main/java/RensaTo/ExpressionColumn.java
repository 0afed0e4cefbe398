package RensaTo;

/** A computed value in a select list, with its alias. */
public class ExpressionColumn extends ColumnOperand {
	private final ExpressionValue expression;

	public ExpressionColumn(String alias, ExpressionValue expression) {
		super(alias, alias, alias != null);
		this.expression = expression;
	}

	@Override
	public Expression getExpression() {
		return expression;
	}
}
