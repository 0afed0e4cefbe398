package RensaTo;

/**
 * Keeps the connection's session around each operation; it passes each call on.
 */
public class SessionLayer extends ConnectionLayer {
	public SessionLayer(ProviderConnection connection, ConnectionLayer next) {
		super(connection, next);
	}
}
