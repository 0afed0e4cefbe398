package RensaTo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the handlers of one run share: the count of records processed and the failures.
 */
public class ProcessingContext {
	private int processed;
	private final List<RecordFailure> failures = new ArrayList<RecordFailure>();

	public void recordProcessed() {
		processed++;
	}

	public void recordFailed(RecordFailure failure) {
		failures.add(failure);
	}

	public int getProcessed() {
		return processed;
	}

	public List<RecordFailure> getFailures() {
		return failures;
	}
}
