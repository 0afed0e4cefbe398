package RensaTo;

/**
 * A script tag that is written wrongly; the code is the tag name.
 */
public class TagSyntaxException extends CodecException {
	private final TagElement element;

	public TagSyntaxException(String tag, String message, TagElement element) {
		super(tag, message);
		this.element = element;
	}

	public TagElement getElement() {
		return element;
	}
}
