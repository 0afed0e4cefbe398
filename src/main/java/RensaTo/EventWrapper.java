package RensaTo;

/**
 * An event posted to an EventSink: who sent it and the row event it carries.
 */
public class EventWrapper {
	public final Object source;
	public final RowEvent event;

	public EventWrapper(Object source, RowEvent event) {
		this.source = source;
		this.event = event;
	}
}
