package RensaTo;

/**
 * A record that could not be had, with the error.
 */
public class RecordFailure {
	private final DataRecord record;
	private final Exception error;

	public RecordFailure(DataRecord record, Exception error) {
		this.record = record;
		this.error = error;
	}

	public DataRecord getRecord() {
		return record;
	}

	public Exception getError() {
		return error;
	}
}
