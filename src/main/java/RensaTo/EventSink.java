package RensaTo;

/**
 * The runtime a script runs against: it is told where the script is and which tags and nodes
 * it enters and leaves, holds the named items the script reads, and takes the text written. A
 * statement's output is one too: storage reads post their rows to it. Each member does nothing
 * unless the sink takes that kind of event.
 */
public interface EventSink {
	/** The line of the script element about to run, for error reports. */
	default void setPosition(int position) {
	}

	/** A tag or node starts. */
	default void enter(Object handler) {
	}

	/** A tag ends; pairs with enter. */
	default void leave(Object handler) {
	}

	/** A node ends; pairs with enter. */
	default void exit(Object handler) {
	}

	/** A tag or node failed with the error, which is rethrown after this call. */
	default void onError(Object handler, CodecException error) {
	}

	/** The named item; an unknown name throws. */
	default EventWrapper getContainer(String name) throws CodecException {
		return null;
	}

	/** The item that unqualified names are read from. */
	default EventWrapper getDefaultContainer() {
		return null;
	}

	/** The named item, or null when there is none. */
	default EventWrapper getElement(String name) {
		return null;
	}

	/** Appends text to the output; null writes nothing. */
	default void write(String text) throws CodecException {
	}

	/** A row read from storage for the statement's output. */
	default void post(EventWrapper event) throws DataException {
	}
}
