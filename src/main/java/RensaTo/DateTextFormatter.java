package RensaTo;

/** Writes dates with one DateTimeValue pattern. */
public class DateTextFormatter {
	private final String pattern;

	public DateTextFormatter(String pattern) {
		this.pattern = pattern;
	}

	public String format(DateTimeValue value) {
		return value.format(pattern);
	}
}
