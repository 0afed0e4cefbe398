package RensaTo;

/** A further alias of a FROM table, chained to the next one. */
public class TableAlias {
	private final TableRef2 table;
	private final TableAlias next;

	public TableAlias(TableRef2 table, TableAlias next) {
		this.table = table;
		this.next = next;
	}

	public TableRef2 getTable() {
		return table;
	}

	public TableAlias getNext() {
		return next;
	}
}
