package RensaTo;

/** A GROUP BY item as the resolver reads it. */
public class GroupItem {
	private final Expression expression;

	public GroupItem(Expression expression) {
		this.expression = expression;
	}

	public Expression getExpression() {
		return expression;
	}

	public static ItemList<GroupItem> listOf(ItemList<Expression> expressions) {
		ItemList<GroupItem> list = new ItemList<GroupItem>();
		for (Expression e : expressions) list.add(new GroupItem(e));
		return list;
	}
}
