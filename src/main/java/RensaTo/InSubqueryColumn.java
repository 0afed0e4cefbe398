package RensaTo;

import java.util.List;

/**
 * EXISTS (subquery) as a column node of the statement's main table: true when the subquery has
 * rows. The subquery's columns that name outer tables are its children.
 */
public class InSubqueryColumn extends ColumnBase {
	private final List<ColumnMapping> columns;
	private final String alias;
	private final boolean having;
	private final QueryContext context;
	private final DbConnection connection;

	public InSubqueryColumn(List<ColumnMapping> columns, SubqueryExpression subquery, String alias, SqlNode parent, boolean having,
			QueryContext context, DbConnection connection) {
		super(subquery, parent, connection.getCurrentTable());
		this.columns = columns;
		this.alias = alias;
		this.having = having;
		this.context = context;
		this.connection = connection;
		for (ColumnMapping column : columns) addArgument(null, column);
	}

	@Override
	protected ColumnBase duplicateNode() {
		return new InSubqueryColumn(columns, (SubqueryExpression) expression, alias, parent, having, context, connection);
	}

	public String getName() {
		return alias != null ? alias : "EXISTS";
	}

	/** As a root it is a condition of WHERE or HAVING. */
	@Override
	int ownClause() {
		return having ? HAVING : WHERE;
	}

	@Override
	public boolean isStandalone() {
		return true;
	}

	@Override
	public boolean isPseudo() {
		return true;
	}

	@Override
	public boolean isSubselect() {
		return true;
	}

	@Override
	public boolean isCorrelated() {
		return !columns.isEmpty();
	}
}
