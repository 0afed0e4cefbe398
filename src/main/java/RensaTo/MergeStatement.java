package RensaTo;

/**
 * A MERGE built in code: the source table is the one the statement changes (MERGE INTO), the
 * target table the one whose rows it merges (USING), matched on the condition; each action (a
 * SetClause or a DeleteClause) applies to the matched rows.
 */
public class MergeStatement extends ConnectionHandler {
	private TableRef2 target;
	private ExpressionList actions = new ExpressionList();

	/** The parent statement is not kept. */
	public MergeStatement(Object parent) {
	}

	public void setSourceTable(TableRef2 table) {
		this.table = table;
	}

	public TableRef2 getSourceTable() {
		return table;
	}

	public void setTargetTable(TableRef2 table) {
		this.target = table;
	}

	public TableRef2 getTargetTable() {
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
