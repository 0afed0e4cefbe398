package RensaTo;

/**
 * An ORDER BY item: the expression, its direction, whether a NULLS clause was given and, if so,
 * whether it is NULLS FIRST.
 */
public class OrderItem {
	private final Expression expression;
	private final SortDirection direction;
	private final boolean nullsClause;
	private final boolean nullsFirst;

	public OrderItem(Expression expression, SortDirection direction, boolean nullsClause, boolean nullsFirst) {
		this.expression = expression;
		this.direction = direction;
		this.nullsClause = nullsClause;
		this.nullsFirst = nullsFirst;
	}

	public Expression getExpression() {
		return expression;
	}

	public SortDirection getDirection() {
		return direction;
	}

	public boolean hasNullsClause() {
		return nullsClause;
	}

	public boolean isNullsFirst() {
		return nullsFirst;
	}
}
