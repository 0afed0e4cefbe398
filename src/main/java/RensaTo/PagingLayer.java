package RensaTo;

/**
 * The place of paging in the chain; a statement's next page is run through the whole chain again, so it passes each call on.
 */
public class PagingLayer extends ConnectionLayer {
	public PagingLayer(ProviderConnection connection, ConnectionLayer next) {
		super(connection, next);
	}
}
