package RensaTo;

/**
 * The handler of a script tag that runs.
 */
public interface ExecutableTag {
	void execute(EventSink out) throws CodecException;

	/** Called by the parser for each child element once its handler is made. */
	void addChild(TagElement child);

	String getTagName();
}
