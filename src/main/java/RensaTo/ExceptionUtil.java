package RensaTo;

/**
 * The text of an error.
 */
public class ExceptionUtil {
	public static String getMessage(Exception e) {
		return StringUtils.errorMessage(e);
	}
}
