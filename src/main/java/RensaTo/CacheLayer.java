package RensaTo;

/**
 * The place of a metadata cache in the chain; it passes each call on.
 */
public class CacheLayer extends ConnectionLayer {
	public CacheLayer(ProviderConnection connection, ConnectionLayer next) {
		super(connection, next);
	}
}
