package RensaTo;

/**
 * A table joined to a FROM item: the join keywords as written (INNER JOIN, LEFT OUTER JOIN,
 * CROSS JOIN...), the table and the ON condition (null for none). The joined side may be given as
 * a query, whose main table (with its own join) is then the table.
 */
public class JoinSpec {
	private final String joinType;
	private final TableSpec table;
	private final Condition condition;
	private final SelectQuery query;

	public JoinSpec(String joinType, TableSpec table, Condition condition) {
		this.joinType = joinType;
		this.table = table;
		this.condition = condition;
		this.query = null;
	}

	/** The join keywords, the query joined, the ON condition; outer and left come with the keywords. */
	public JoinSpec(String joinType, SelectQuery query, Condition condition, boolean outer, boolean left) {
		this.joinType = joinType;
		this.table = query.getTable();
		this.condition = condition;
		this.query = query;
	}

	/** The joined side as a query: the one given, or SELECT * over the joined table. */
	public SelectQuery getQuery() {
		if (query != null) return query;
		SelectQuery q = new SelectQuery();
		q.addTable(table);
		q.getItems().add(new StarColumn());
		return q;
	}

	public boolean isOuter() {
		return joinType.toUpperCase().contains("OUTER");
	}

	public boolean isLeft() {
		return joinType.toUpperCase().startsWith("LEFT");
	}

	public String getJoinType() {
		return joinType;
	}

	public TableSpec getTable() {
		return table;
	}

	public Condition getCondition() {
		return condition;
	}
}
