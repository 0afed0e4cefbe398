package RensaTo;

/**
 * A script node that is written wrongly or placed where it may not be.
 */
public class ElementException extends TagSyntaxException {
	public ElementException(String tag, String message, ScriptElement element) {
		super(tag, message, element);
	}
}
