package RensaTo;

/**
 * Base of INSERT, UPDATE, UPSERT and DELETE: the target table, the column list (the SET list of
 * UPDATE, whose items carry their values) and the WHERE condition.
 */
public abstract class DmlStatement extends ConnectionHandler {
	protected final ExpressionList<Column> columns;
	private final SelectQuery target = new SelectQuery();

	protected DmlStatement(TableSpec table, ExpressionList<Column> columns, Condition where) {
		this.table = table;
		this.columns = columns == null ? new ExpressionList<Column>() : columns;
		this.where = where;
		target.addTable(table);
		target.getItems().add(new StarColumn());
	}

	public ExpressionList<Column> getColumns() {
		return columns;
	}

	/** The target table as a source: SELECT * FROM target. */
	public TableSource getTargetTable() {
		return target;
	}
}
