package RensaTo;

/** One block a resolver binds: a statement with its index. */
public class ResolverItem<T> {
	private final T connection;
	private final ConnectionHandler handler;
	private final int index;

	public ResolverItem(T connection, ConnectionHandler handler, int index) {
		this.connection = connection;
		this.handler = handler;
		this.index = index;
	}

	public T getConnection() {
		return connection;
	}

	public ConnectionHandler getHandler() {
		return handler;
	}

	public int getIndex() {
		return index;
	}
}
