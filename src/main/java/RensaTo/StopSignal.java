package RensaTo;

/**
 * Thrown by a tag to leave the whole select it runs in.
 */
public class StopSignal extends CodecException {
	public StopSignal(String tag) {
		super(tag, "stop");
	}
}
