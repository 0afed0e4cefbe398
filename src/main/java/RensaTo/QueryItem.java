package RensaTo;

/**
 * A statement's main table seen as an item: the FROM table of a query or the target of DML.
 */
public class QueryItem extends ConnectionHandler {

	public QueryItem(TableRef2 ref) {
		this.table = ref;
	}

	public TableRef2 getTableRef() {
		return table;
	}

	@Override
	public QueryItem getItem() {
		return this;
	}
}
