/*
 * Parses an int from text after trimming surrounding whitespace, wrapping format errors in
 * CodecException.
 */
package RensaTo;

/**
 * Reads whole numbers from text.
 */
public class NumberParser {
	public static int parseInt(String text) throws CodecException {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			throw new CodecException("NumberParser", "Invalid number [" + text + "].", e);
		}
	}
}
