package RensaTo;

/**
 * The text of an error for a message.
 */
public class ExceptionText {
	public static String of(Exception e) {
		return StringUtils.errorMessage(e);
	}
}
