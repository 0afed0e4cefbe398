package RensaTo;

/**
 * Thrown by a tag to leave the case it runs in.
 */
public class BreakSignal extends CodecException {
	public BreakSignal(String tag) {
		super(tag, "break");
	}
}
