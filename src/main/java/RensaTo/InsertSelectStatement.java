package RensaTo;

/**
 * INSERT INTO table [(columns)] SELECT ...
 */
public class InsertSelectStatement extends InsertStatement {
	private final TableSource select;

	public InsertSelectStatement(TableSpec table, ExpressionList<Column> columns, TableSource select) {
		super(table, columns, null);
		this.select = select;
	}

	public TableSource getSelect() {
		return select;
	}

	/** The rows the statement writes: those of its query. */
	@Override
	public TableSource getTargetTable() {
		return select;
	}

	public ExpressionList<Column> getTargetColumns() {
		return columns;
	}
}
