package RensaTo;

/**
 * A statement made of several queries, kept in order, with the statement it belongs to.
 */
public abstract class AbstractQueryList extends ConnectionHandler {
	private final ItemList<TableSource> items = new ItemList<TableSource>();
	private ConnectionHandler handler;

	public ItemList<TableSource> getItems() {
		return items;
	}

	public void add(TableSource query) {
		items.add(query);
	}

	public ConnectionHandler getHandler() {
		return handler;
	}

	public void setHandler(ConnectionHandler handler) {
		this.handler = handler;
	}

	public abstract Object clone();
}
