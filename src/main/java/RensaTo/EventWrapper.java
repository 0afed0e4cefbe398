package RensaTo;

/**
 * An event posted to an EventSink: who sent it and the row event it carries.
 */
public class EventWrapper {
	private final Object sender;
	private final RowEvent event;

	public EventWrapper(Object sender, RowEvent event) {
		this.sender = sender;
		this.event = event;
	}

	public Object getSender() {
		return sender;
	}

	public RowEvent getEvent() {
		return event;
	}
}
