package RensaTo;

/**
 * One layer of a connection's chain: it runs an operation by its registry name, or hands it to
 * the next layer.
 */
public abstract class ConnectionLayer {
	protected final ProviderConnection connection;
	protected final ConnectionLayer next;

	protected ConnectionLayer(ProviderConnection connection, ConnectionLayer next) {
		this.connection = connection;
		this.next = next;
	}

	public void execute(String operation, Context context) throws DataException {
		next.execute(operation, context);
	}
}
