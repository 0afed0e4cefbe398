package RensaTo;

/**
 * What an operation's context offers beside its rows: the sink that storage reads post rows to.
 */
public interface Environment {
	EventSink getEventSink();
}
