package RensaTo;

/**
 * Takes a response body in chunks and hands the rows it decodes on in batches.
 */
public interface StreamListener {
	void setMaxRows(int maxRows);

	void setBatchCount(int count);

	void setStreaming(boolean streaming);

	void onData(ResponseChunk chunk);

	void flush() throws CodecException;
}
