package RensaTo;

/**
 * An ORDER BY item: the expression, its direction, whether a NULLS clause was given (nulls) and,
 * if so, whether it is NULLS FIRST (flag).
 */
public class OrderItem {
	private final Expression expression;
	private final SortDirection direction;
	private final boolean nulls;
	private final boolean flag;

	public OrderItem(Expression expression, SortDirection direction, boolean nulls, boolean flag) {
		this.expression = expression;
		this.direction = direction;
		this.nulls = nulls;
		this.flag = flag;
	}

	public Expression getExpression() {
		return expression;
	}

	public SortDirection getDirection() {
		return direction;
	}

	public boolean getNulls() {
		return nulls;
	}

	public boolean getFlag() {
		return flag;
	}
}
