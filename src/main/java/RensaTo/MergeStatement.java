package RensaTo;

/**
 * A MERGE built in code: the source table is the one the statement changes (MERGE INTO), the
 * target table the one whose rows it merges (USING), matched on the condition; each action (a
 * SetClause or a DeleteClause) applies to the matched rows.
 */
public class MergeStatement extends ConnectionHandler {
	private TableSpec target;
	private ExpressionList actions = new ExpressionList();

	/** The parent statement is not kept. */
	public MergeStatement(Object parent) {
	}

	public void setSourceTable(TableSpec table) {
		this.table = table;
	}

	public TableSpec getSourceTable() {
		return table;
	}

	public void setTargetTable(TableSpec table) {
		this.target = table;
	}

	public TableSpec getTargetTable() {
		return target;
	}

	public void setCondition(Condition condition) {
		this.where = condition;
	}

	public void setActions(ExpressionList actions) {
		this.actions = actions;
	}

	public ExpressionList getActions() {
		return actions;
	}
}
