package RensaTo;

/**
 * Turns a command-line value into a Long, a Double, a Boolean (true/false) or else the String.
 */
public class ValueParser {
	public static Object parse(String value) {
		if (value.matches("[-+]?\\d{1,18}"))
			return Long.valueOf(value);
		if (value.matches("[-+]?\\d*\\.\\d+([eE][-+]?\\d+)?"))
			return Double.valueOf(value);
		if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))
			return Boolean.valueOf(value);
		return value;
	}
}
