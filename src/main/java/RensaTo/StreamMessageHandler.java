package RensaTo;

/**
 * Writes each record to the source's stream, one a line; close closes the stream.
 */
public class StreamMessageHandler extends MessageHandler {
	public StreamMessageHandler(StreamSource source, ProcessingContext context) throws CodecException {
		super(context);
		writer = new RecordWriter(source.getStream());
	}

	@Override
	public void processRecord(DataRecord record) throws Exception {
		writer.write(record);
		context.recordProcessed();
		if (listener != null)
			listener.recordProcessed(record);
	}

	@Override
	public void processFailure(RecordFailure failure) {
		error = failure.getError();
		context.recordFailed(failure);
	}
}
