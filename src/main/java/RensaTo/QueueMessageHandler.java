/*
 * Queues each processed record on the source, counts it on the shared processing context and
 * notifies any listener; a failure is kept as the handler's error and counted as failed, without
 * queuing anything.
 */
package RensaTo;

/**
 * Puts each record on the source's queue.
 */
public class QueueMessageHandler extends MessageHandler {
	private final RecordQueueSource source;

	public QueueMessageHandler(RecordQueueSource source, ProcessingContext context) throws CodecException {
		super(context);
		this.source = source;
	}

	@Override
	public void processRecord(DataRecord record) throws Exception {
		// If add throws, the lines after it do not run, so the record is neither counted nor
		// reported to the listener.
		source.getQueue().add(record);
		context.recordProcessed();
		if (listener != null)
			listener.recordProcessed(record);
	}

	@Override
	public void processFailure(RecordFailure failure) {
		// Each failure overwrites error, so only the latest one is kept.
		error = failure.getError();
		context.recordFailed(failure);
	}
}
