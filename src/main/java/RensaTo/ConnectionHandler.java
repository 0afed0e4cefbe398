package RensaTo;

/**
 * Base of every parsed statement node: the statement's main table (the first FROM item of a
 * query, the target of DML and DDL) and its WHERE condition.
 */
public abstract class ConnectionHandler {
	protected TableSpec table;
	protected Condition where;

	public TableSpec getTable() {
		return table;
	}

	public void setTable(TableSpec table) {
		this.table = table;
	}

	public Condition getWhere() {
		return where;
	}

	public void setWhere(Condition where) {
		this.where = where;
	}

	/** The WHERE condition (as getWhere). */
	public Condition getCondition() {
		return where;
	}

	/** The main table as an item, or null when the statement has none. */
	public QueryItem getItem() {
		return table == null ? null : new QueryItem(table);
	}

	/** The statement's columns (select list, INSERT columns, SET items); none here. */
	public <T extends Column> ExpressionList<T> getColumns() {
		return new ExpressionList<T>();
	}

	/** The rows of values an INSERT gives; none here. */
	public ExpressionList<Expression[]> getValues() {
		return new ExpressionList<Expression[]>();
	}

	/** The main table's name. */
	public String getName() {
		return table == null ? null : table.getName();
	}
}
