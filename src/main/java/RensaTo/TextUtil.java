package RensaTo;

import java.util.Base64;

/**
 * Text helpers for result writers and query rewriting.
 */
public class TextUtil extends StringUtil {

	public static boolean sameText(String a, String b) {
		return equalsIgnoreCase(a, b);
	}

	/** Binary values are written as base64 text. */
	public static String bytesToText(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
}
