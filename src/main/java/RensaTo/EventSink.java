package RensaTo;

/**
 * Takes events posted by an operation, such as the rows of a storage read.
 */
public interface EventSink {
	void post(EventWrapper event);
}
