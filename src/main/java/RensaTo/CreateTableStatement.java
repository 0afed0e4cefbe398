package RensaTo;

/**
 * CREATE TABLE table ..., with the query of CREATE TABLE ... AS SELECT (or null), or the columns
 * of CREATE TABLE table (column type, ...).
 */
public class CreateTableStatement extends ConnectionHandler {
	private final ConnectionHandler source;
	private ItemList<ColumnDefinition> columns = new ItemList<ColumnDefinition>();

	public CreateTableStatement(TableSpec table, ItemList<ColumnDefinition> columns) {
		this(table, (ConnectionHandler) null);
		this.columns = columns;
	}

	public ItemList<ColumnDefinition> getColumnDefinitions() {
		return columns;
	}

	public CreateTableStatement(TableSpec table, ConnectionHandler source) {
		this.table = table;
		this.source = source;
	}

	public ConnectionHandler getSourceStatement() {
		return source;
	}
}
