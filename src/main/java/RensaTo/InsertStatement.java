package RensaTo;

/**
 * INSERT INTO table [(columns)] VALUES (row), ...; each row holds one value per column.
 */
public class InsertStatement extends DmlStatement {
	private final ItemList<Expression[]> rows;

	public InsertStatement(TableSpec table, ExpressionList<Column> columns, ItemList<Expression[]> rows) {
		super(table, columns, null);
		this.rows = rows == null ? new ItemList<Expression[]>() : rows;
	}

	public ItemList<Expression[]> getValueRows() {
		return rows;
	}

	@Override
	public ExpressionList<Expression[]> getValues() {
		ExpressionList<Expression[]> values = new ExpressionList<Expression[]>();
		values.addAll(rows);
		return values;
	}
}
