package RensaTo;

/**
 * INSERT INTO table [(columns)] SELECT ...
 */
public class InsertSelectStatement extends InsertStatement {
	private final TableSource select;

	public InsertSelectStatement(TableRef2 table, ExpressionList<Column> columns, TableSource select) {
		super(table, columns, null);
		this.select = select;
	}

	public TableSource getSelect() {
		return select;
	}

	public ExpressionList<Column> getTargetColumns() {
		return columns;
	}
}
