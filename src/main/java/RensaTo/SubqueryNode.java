package RensaTo;

import java.util.List;

/**
 * Base of the subquery nodes: the subquery and, for a correlated one, the columns of it that name
 * outer tables, as children, so they are resolved with the outer query.
 */
abstract class SubqueryNode extends ItemBase {
	protected final SubqueryExpression subquery;
	protected final String alias;
	protected final boolean having;
	protected final QueryContext context;
	protected final DbConnection connection;

	SubqueryNode(List<ColumnMapping> columns, SubqueryExpression subquery, String alias, SqlNode parent, boolean having,
			QueryContext context, DbConnection connection) {
		super(subquery, parent);
		this.subquery = subquery;
		this.alias = alias;
		this.having = having;
		this.context = context;
		this.connection = connection;
		if (columns != null) for (ColumnMapping column : columns) addArgument(null, column);
	}

	@Override
	public boolean isSubselect() {
		return true;
	}

	@Override
	public boolean isEvaluable() {
		return false;
	}
}
