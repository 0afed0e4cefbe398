/*
 * Converts strings to UTF-8 bytes and takes substrings that let a null string through.
 */
package RensaTo;

import java.nio.charset.StandardCharsets;

/**
 * Text helpers of the configuration classes.
 */
public class TextHelper {

	public static byte[] toBytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * A null string gives null; otherwise begin and end must lie within the string, as
	 * String.substring requires.
	 */
	public static String substring(String s, int begin, int end) {
		return s == null ? null : s.substring(begin, end);
	}
}
