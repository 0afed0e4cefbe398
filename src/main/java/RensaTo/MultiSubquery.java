package RensaTo;

/** The subquery of an EXISTS comparison with several columns. */
public class MultiSubquery extends SubqueryNode {
	private final int columnCount;

	public MultiSubquery(SubqueryExpression subquery, String alias, SqlNode parent, boolean having, QueryContext context,
			DbConnection connection, int columnCount) {
		super(null, subquery, alias, parent, having, context, connection);
		this.columnCount = columnCount;
	}

	public int getColumnCount() {
		return columnCount;
	}
}
