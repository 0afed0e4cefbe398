package RensaTo;

/**
 * The handler of a script node: it is visited by an EventSink and can write itself out.
 */
public interface ScriptNode {
	void accept(EventSink visitor) throws CodecException;

	String getName();

	void write(OutputTarget target) throws CodecException;
}
