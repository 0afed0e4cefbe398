package RensaTo;

/**
 * A table joined to a FROM item: the join keywords as written (INNER JOIN, LEFT OUTER JOIN,
 * CROSS JOIN...), the table and the ON condition (null for none).
 */
public class JoinSpec {
	private final String joinType;
	private final TableRef2 table;
	private final Condition condition;

	public JoinSpec(String joinType, TableRef2 table, Condition condition) {
		this.joinType = joinType;
		this.table = table;
		this.condition = condition;
	}

	public String getJoinType() {
		return joinType;
	}

	public TableRef2 getTable() {
		return table;
	}

	public Condition getCondition() {
		return condition;
	}
}
