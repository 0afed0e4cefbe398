package RensaTo;

/**
 * Reads the rows of a storage read session batch by batch.
 */
public interface StorageReader {
	void setBatchSize(int size);

	void setReconnectThreshold(int seconds);

	void setIdleTimeout(int seconds);

	boolean hasMore() throws DataException;

	boolean hasMorePages() throws DataException;

	void fetchNext() throws DataException;

	void close() throws DataException;
}
