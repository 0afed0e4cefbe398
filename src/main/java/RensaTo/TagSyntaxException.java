package RensaTo;

/**
 * A script tag that is written wrongly; the code is the tag name.
 */
public class TagSyntaxException extends CodecException {
	public TagSyntaxException(String tag, String message, TagElement element) {
		super(tag, message);
	}
}
