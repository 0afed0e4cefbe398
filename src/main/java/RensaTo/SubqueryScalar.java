package RensaTo;

/** A subquery that names no outer table: one value for the whole query. */
public class SubqueryScalar extends SubqueryNode {
	public SubqueryScalar(SubqueryExpression subquery, String alias, SqlNode parent, boolean having, QueryContext context, DbConnection connection) {
		super(null, subquery, alias, parent, having, context, connection);
	}
}
