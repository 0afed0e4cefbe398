package RensaTo;

import java.util.Locale;

/**
 * Turns culture names into locales: "Current" (or empty) is the machine's locale, "Invariant"
 * the root locale, anything else a language tag such as "en-US".
 */
public class NumberFormatter {
	public static Locale toLocale(String name) {
		if (CodecUtils.isEmpty(name) || name.equalsIgnoreCase("Current"))
			return Locale.getDefault();
		if (name.equalsIgnoreCase("Invariant"))
			return Locale.ROOT;
		return Locale.forLanguageTag(name.replace('_', '-'));
	}

	public static Locale toClientLocale(String name) {
		return toLocale(name);
	}
}
