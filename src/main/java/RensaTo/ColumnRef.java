package RensaTo;

/** An arithmetic expression in a select list, with its alias. */
public class ColumnRef extends ColumnOperand {
	private final ColumnComparison expression;

	public ColumnRef(String alias, ColumnComparison expression) {
		super(alias, alias, alias != null);
		this.expression = expression;
	}

	public ColumnComparison getComparison() {
		return expression;
	}

	@Override
	public Expression getExpression() {
		return expression;
	}
}
