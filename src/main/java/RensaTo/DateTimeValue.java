package RensaTo;

import java.time.LocalDateTime;

/**
 * A date and time value: year, month, day, hour, minute, second and nanoseconds.
 */
public class DateTimeValue {
	private final int year, month, day, hour, minute, second, nanos;

	public DateTimeValue(int year, int month, int day, int hour, int minute, int second, int nanos) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.nanos = nanos;
	}

	/** The local date and time now. */
	public static DateTimeValue now() {
		LocalDateTime t = LocalDateTime.now();
		return new DateTimeValue(t.getYear(), t.getMonthValue(), t.getDayOfMonth(), t.getHour(),
			t.getMinute(), t.getSecond(), t.getNano());
	}

	/**
	 * Formats with a pattern of yyyy/yy, MM, dd, HH, mm, ss and f (one fraction digit per f); other
	 * characters are copied. "file" names the file-time form, "yyyy-MM-dd HH:mm:ss.fffffff".
	 */
	public String format(String pattern) {
		if (pattern.equals("file"))
			pattern = "yyyy-MM-dd HH:mm:ss.fffffff";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pattern.length();) {
			char c = pattern.charAt(i);
			int n = 1;
			while (i + n < pattern.length() && pattern.charAt(i + n) == c)
				n++;
			i += n;
			switch (c) {
				case 'y': sb.append(pad(n == 2 ? year % 100 : year, n)); break;
				case 'M': sb.append(pad(month, n)); break;
				case 'd': sb.append(pad(day, n)); break;
				case 'H': sb.append(pad(hour, n)); break;
				case 'm': sb.append(pad(minute, n)); break;
				case 's': sb.append(pad(second, n)); break;
				case 'f': sb.append(pad(nanos, 9), 0, Math.min(n, 9)); break;
				default:
					for (int k = 0; k < n; k++)
						sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String pad(int v, int width) {
		String s = Integer.toString(v);
		while (s.length() < width)
			s = "0" + s;
		return s;
	}
}
