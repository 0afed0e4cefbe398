package RensaTo;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Turns culture names into locales: "Current" (or empty) is the machine's locale, "Invariant"
 * the root locale, anything else a language tag such as "en-US". The shared formatter writes
 * numbers in the locale set last.
 */
public class NumberFormatter {
	public static final NumberFormatter formatter = new NumberFormatter();
	private Locale locale = Locale.getDefault();

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String format(Object number) {
		return NumberFormat.getInstance(locale).format(number);
	}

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
