package RensaTo;

/** A further alias of a FROM table, chained to the next one. */
public class TableAlias {
	private final TableSpec table;
	private final TableAlias next;

	public TableAlias(TableSpec table, TableAlias next) {
		this.table = table;
		this.next = next;
	}

	public TableSpec getTable() {
		return table;
	}

	public TableAlias getNext() {
		return next;
	}
}
