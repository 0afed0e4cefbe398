package RensaTo;

/** The one-column subquery of an EXISTS comparison. */
public class ScalarSubquery extends SubqueryNode {
	public ScalarSubquery(SubqueryExpression subquery, String alias, SqlNode parent, boolean having, QueryContext context, DbConnection connection) {
		super(null, subquery, alias, parent, having, context, connection);
	}
}
