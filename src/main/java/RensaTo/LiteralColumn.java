package RensaTo;

/** A literal in a select list, with its alias. */
public class LiteralColumn extends ColumnOperand {
	private final LiteralExpression expression;

	public LiteralColumn(String alias, LiteralExpression expression) {
		super(alias, alias, alias != null);
		this.expression = expression;
	}

	@Override
	public Expression getExpression() {
		return expression;
	}
}
