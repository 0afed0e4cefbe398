package RensaTo;

import java.util.Queue;

/**
 * A queue that a QueueMessageHandler puts processed records on.
 */
public class RecordQueueSource {
	private final Queue<DataRecord> queue;

	public RecordQueueSource(Queue<DataRecord> queue) {
		this.queue = queue;
	}

	public Queue<DataRecord> getQueue() {
		return queue;
	}
}
