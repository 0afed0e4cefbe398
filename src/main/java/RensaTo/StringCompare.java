package RensaTo;

/**
 * String comparison of the OData writers.
 */
public class StringCompare extends StringUtil {
	/** Equal ignoring case; null equals nothing. */
	public static boolean isEqual(String a, String b) {
		return equalsIgnoreCase(a, b);
	}
}
