package RensaTo;

/**
 * The SELECT node as the parser builds it, with the dialect it was parsed in.
 */
public class SelectQuery extends SelectStatement {
	private final SqlDialect dialect;

	public SelectQuery() {
		this(null);
	}

	public SelectQuery(SqlDialect dialect) {
		this.dialect = dialect;
	}

	/** A query over one table and its join, with its clauses; null parts are left out. */
	public SelectQuery(ItemList<? extends Column> columns, String catalog, String schema, String tableName, JoinSpec join,
			Condition where, ExpressionList<Expression> groupBy, Condition having, ExpressionList<OrderItem> orderBy, Integer limit) {
		this(null);
		TableSpec table = new TableSpec(catalog, schema, tableName);
		if (join != null) table.addJoin(join);
		addTable(table);
		setColumns(columns);
		setWhere(where);
		if (groupBy != null) setGroupBy(groupBy);
		setHaving(having);
		if (orderBy != null) setOrderBy(orderBy);
		if (limit != null) setLimit(new Literal(LiteralType.NUMBER, limit.toString()));
	}

	/** The dialect the query was parsed in, or null. */
	@Override
	public SqlDialect getSettings() {
		return dialect;
	}

	public String getCatalog() {
		return table.getCatalog();
	}

	public String getSchema() {
		return table.getSchema();
	}

	public JoinSpec getJoin() {
		return table.getJoin();
	}

	/** A query that can stand as the joined side of a join: no grouping, aggregate or limit. */
	public boolean isJoinable() {
		return !isAggregate() && getLimitClause() == null;
	}
}
