package RensaTo;

/**
 * Makes the CodecException of a source with a message whose "{0}", "{1}"... are filled with the
 * arguments.
 */
public class ExceptionFactory {

	public static CodecException create(String source, String pattern) {
		return create(source, pattern, new Object[0]);
	}

	public static CodecException create(String source, String pattern, String arg) {
		return create(source, pattern, new Object[] { arg });
	}

	public static CodecException create(String source, String pattern, Object[] args) {
		return new CodecException(source, StringUtils.format(pattern, args));
	}
}
