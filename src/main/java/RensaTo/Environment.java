package RensaTo;

/**
 * What an operation's context offers besides its rows: the sink that takes rows straight to the
 * statement's output.
 */
public interface Environment {
	EventSink getEventSink();
}
