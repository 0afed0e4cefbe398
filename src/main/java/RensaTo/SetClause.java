package RensaTo;

/** The MERGE action WHEN MATCHED THEN UPDATE SET: the columns with their new values. */
public class SetClause extends Expression {
	private final ItemList<Column> columns = new ItemList<Column>();

	public SetClause(ExpressionList<? extends Column> columns) {
		this.columns.addAll(columns);
	}

	public ItemList<Column> getColumns() {
		return columns;
	}
}
