package RensaTo;

import java.util.List;

/** A subquery that names outer tables; atomic when it sits inside another node. */
public class CorrelatedQuery extends SubqueryNode {
	private final boolean atomic;

	public CorrelatedQuery(boolean atomic, List<ColumnMapping> columns, SubqueryExpression subquery, String alias, SqlNode parent,
			boolean having, QueryContext context, DbConnection connection) {
		super(columns, subquery, alias, parent, having, context, connection);
		this.atomic = atomic;
	}

	public boolean isAtomic() {
		return atomic;
	}

	@Override
	public boolean isCorrelated() {
		return true;
	}
}
