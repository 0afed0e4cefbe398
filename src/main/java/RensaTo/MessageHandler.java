package RensaTo;

/**
 * Base class for handlers that receive records and failures; the static
 * factories pick the implementation for the given source.
 */
public abstract class MessageHandler
{
	/**
	 * writer, listener and error are left for subclasses and callers to set.
	 */
	protected RecordWriter writer;
	protected RecordListener listener;
	protected Exception error;
	protected ProcessingContext context;

	protected MessageHandler(final ProcessingContext context)
	{
		this.context = context;
	}

	/**
	 * The overload is chosen by the static type of the source, and every call builds a new
	 * handler.
	 */
	public static MessageHandler create(final RecordQueueSource source, final ProcessingContext context)
		throws CodecException
	{
		return new QueueMessageHandler(source, context);
	}

	public static MessageHandler create(final StreamSource source, final ProcessingContext context)
		throws CodecException
	{
		return new StreamMessageHandler(source, context);
	}

	public static MessageHandler create(final ChannelSource source, final ProcessingContext context)
		throws CodecException
	{
		return new ChannelMessageHandler(source, context);
	}

	/**
	 * Sets the listener.
	 *
	 * @param listener the listener
	 */
	public void setListener(RecordListener listener)
	{
		this.listener = listener;
	}

	/** Process the new record. */
	public abstract void processRecord(DataRecord record)
		throws Exception;

	public abstract void processFailure(RecordFailure failure);

	public void close()
	{
		// Without a writer, close does nothing. Each repeated call closes the writer again.
		if (writer != null)
			writer.close();
	}
}
