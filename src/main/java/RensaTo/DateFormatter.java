package RensaTo;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * An instant that formats itself with a pattern, in the local time zone or in GMT.
 */
public class DateFormatter {
	private final Instant time;

	/** Now. */
	public DateFormatter() {
		this(Instant.now());
	}

	/** The given time, as "yyyy-MM-dd HH:mm:ssZ" with a literal Z. */
	public DateFormatter(String text) {
		this(Instant.parse(text.trim().replace(' ', 'T')));
	}

	private DateFormatter(Instant time) {
		this.time = time;
	}

	public DateFormatter plusMillis(long millis) {
		return new DateFormatter(time.plusMillis(millis));
	}

	public String format(String pattern) {
		return DateTimeFormatter.ofPattern(pattern, Locale.US).format(time.atZone(ZoneId.systemDefault()));
	}

	public String formatGmt(String pattern) {
		return DateTimeFormatter.ofPattern(pattern, Locale.US).format(time.atZone(ZoneOffset.UTC));
	}

	/** The year in the local time zone. */
	public int getYear() {
		return time.atZone(ZoneId.systemDefault()).getYear();
	}
}
