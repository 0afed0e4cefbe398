package RensaTo;

/**
 * Told of each record a MessageHandler has processed.
 */
public interface RecordListener {
	void recordProcessed(DataRecord record);
}
