package RensaTo;

/**
 * A reader over the rows (nodes) an operation commits, one or more at a time; ResultIterable is
 * it. The storage path's names forward to the reader's own: a batch is the number of nodes one
 * fetch takes (depth), and there is more while the reader is not closed.
 */
public interface StorageReader extends Iterable<Properties> {
	int getMin();

	void setMin(int value) throws CodecException;

	int getMax();

	void setMax(int value) throws CodecException;

	int getDepth();

	void setDepth(int value) throws CodecException;

	boolean hasNextNode() throws CodecException;

	boolean matchesAt(int skip) throws CodecException;

	Properties nextNode() throws CodecException;

	Properties peekNode() throws CodecException;

	void setFilter(Context vc) throws CodecException;

	void clearErrorHandler() throws CodecException;

	void setErrorHandler(CodecException ceh) throws CodecException;

	Properties currentNode() throws CodecException;

	boolean isClosed();

	NodeReader getDelegate();

	default void setBatchSize(int nodes) {
		setDepth(nodes);
	}

	default void setReconnectThreshold(int seconds) {
		getDelegate().setSetting("ReconnectThreshold", seconds);
	}

	default void setIdleTimeout(int seconds) {
		getDelegate().setSetting("IdleTimeout", seconds);
	}

	/** True until a run of the operation has found nothing more; reads nothing itself. */
	default boolean hasMore() {
		return !isClosed();
	}

	default boolean hasMorePages() {
		return !isClosed();
	}

	/** Takes the next batch of nodes, running the operation as needed. */
	default void fetchNext() {
		for (int i = 0; i < Math.max(1, getDepth()) && nextNode() != null; i++)
			;
	}

	default void close() {
		getDelegate().close();
	}
}
