package RensaTo;

/**
 * A statement's main table seen as an item: the FROM table of a query or the target of DML.
 */
public class QueryItem extends ConnectionHandler {
	private final ExpressionList<ColumnOperand> columns = new ExpressionList<ColumnOperand>();

	public QueryItem(TableSpec ref) {
		this.table = ref;
	}

	/**
	 * The columns the statement reads from the item's table; empty when it names none, which a
	 * bulk load takes as every column.
	 */
	@Override
	public ExpressionList<ColumnOperand> getColumns() {
		return columns;
	}

	public TableSpec getTableRef() {
		return table;
	}

	@Override
	public QueryItem getItem() {
		return this;
	}

	public String getProject() {
		return table == null ? null : table.getCatalog();
	}

	public String getDataset() {
		return table == null ? null : table.getSchema();
	}

	public String getTableName() {
		return table == null ? null : table.getName();
	}

	/** The item that holds the table: its project and dataset. */
	public QueryItem getContainer() {
		return this;
	}
}
