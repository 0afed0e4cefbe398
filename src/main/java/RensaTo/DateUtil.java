/*
 * Formats a Date with a new SimpleDateFormat on each call, using US locale names.
 */
package RensaTo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting.
 */
class DateUtil {
	static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}
}
