package RensaTo;

/**
 * The runtime a script runs against: it is told where the script is and which tags and nodes
 * it enters and leaves, holds the named items the script reads, and takes the text written.
 */
public interface EventSink {
	/** The line of the script element about to run, for error reports. */
	void setPosition(int position);

	/** A tag or node starts. */
	void enter(Object handler);

	/** A tag ends; pairs with enter. */
	void leave(Object handler);

	/** A node ends; pairs with enter. */
	void exit(Object handler);

	/** A tag or node failed with the error, which is rethrown after this call. */
	void onError(Object handler, CodecException error);

	/** The named item; an unknown name throws. */
	EventWrapper getContainer(String name) throws CodecException;

	/** The item that unqualified names are read from. */
	EventWrapper getDefaultContainer();

	/** The named item, or null when there is none. */
	EventWrapper getElement(String name);

	/** Appends text to the output; null writes nothing. */
	void write(String text) throws CodecException;
}
