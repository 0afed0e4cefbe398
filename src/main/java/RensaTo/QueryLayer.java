package RensaTo;

/**
 * The outermost layer, which a statement's operation enters first; it passes each call on.
 */
public class QueryLayer extends ConnectionLayer {
	public QueryLayer(ProviderConnection connection, ConnectionLayer next) {
		super(connection, next);
	}
}
