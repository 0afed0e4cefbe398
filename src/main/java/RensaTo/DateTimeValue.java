package RensaTo;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A date, a time or both, with an optional zone, read from text such as 2024-01-02,
 * 03:04:05.123, 2024-01-02 03:04:05 or 2024-01-02T03:04:05.123456Z / +02:00 / UTC. It is written
 * with patterns of yyyy, yy, MM, dd, HH, mm, ss, f to fffffffff (fraction digits) and zzz (zone offset,
 * +00:00 when none was read); "file" is yyyy-MM-dd HH:mm:ss.fffffff. A missing date is 1970-01-01
 * and a missing time is midnight.
 */
public class DateTimeValue {
	private static final Pattern TEXT = Pattern.compile("(?:(\\d{4})-(\\d{1,2})-(\\d{1,2}))?[ T]?"
			+ "(?:(\\d{1,2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d{1,9}))?)?)?\\s*(Z|UTC|[+-]\\d{2}(?::?\\d{2})?)?");
	private static final Pattern TOKENS = Pattern.compile("yyyy|yy|MM|dd|HH|mm|ss|f{1,9}|zzz");

	/** The clock now is read from (a fixed one in tests). */
	static Clock clock = Clock.systemDefaultZone();

	private LocalDate date;
	private final LocalTime time;
	private final ZoneOffset zone;

	private DateTimeValue(LocalDate date, LocalTime time, ZoneOffset zone) {
		this.date = date;
		this.time = time;
		this.zone = zone;
	}

	public DateTimeValue(int year, int month, int day, int hour, int minute, int second, int nanos) {
		this(LocalDate.of(year, month, day), LocalTime.of(hour, minute, second, nanos), null);
	}

	/** Now, in UTC. */
	public DateTimeValue() {
		this(LocalDateTime.now(clock.withZone(ZoneOffset.UTC)));
	}

	private DateTimeValue(LocalDateTime t) {
		this(t.toLocalDate(), t.toLocalTime(), ZoneOffset.UTC);
	}

	public DateTimeValue(int year, int month, int day) {
		this(LocalDate.of(year, month, day), null, null);
	}

	public int getYear() {
		return date.getYear();
	}

	public int getMonth() {
		return date.getMonthValue();
	}

	public int getDay() {
		return date.getDayOfMonth();
	}

	/** Moves the date by a number of months (the day kept within the month). */
	public void addMonths(int months) {
		date = date.plusMonths(months);
	}

	/** Milliseconds since 1970-01-01 UTC; a value read without a zone counts as UTC. */
	public long getMillis() {
		LocalDate d = date == null ? LocalDate.of(1970, 1, 1) : date;
		LocalTime t = time == null ? LocalTime.MIDNIGHT : time;
		return LocalDateTime.of(d, t).toInstant(zone == null ? ZoneOffset.UTC : zone).toEpochMilli();
	}

	/** The local date and time now. */
	public static DateTimeValue now() {
		LocalDateTime t = LocalDateTime.now(clock);
		return new DateTimeValue(t.toLocalDate(), t.toLocalTime(), null);
	}

	public static DateTimeValue parse(String text) throws CodecException {
		return parse(text, false, true);
	}

	/**
	 * Both the blank and the ISO 8601 "T" separator are read either way. Text that is no date or
	 * time throws when strict, else gives null.
	 */
	public static DateTimeValue parse(String text, boolean iso8601, boolean strict) throws CodecException {
		Matcher m = TEXT.matcher(text == null ? "" : text.trim());
		try {
			if (m.matches() && (m.group(1) != null || m.group(4) != null)) {
				LocalDate date = m.group(1) == null ? null : LocalDate.of(num(m, 1), num(m, 2), num(m, 3));
				LocalTime time = null;
				if (m.group(4) != null) {
					String fraction = m.group(7) == null ? "0" : (m.group(7) + "00000000").substring(0, 9);
					time = LocalTime.of(num(m, 4), num(m, 5), num(m, 6), Integer.parseInt(fraction));
				}
				String zone = m.group(8);
				return new DateTimeValue(date, time, zone == null ? null : zone.equals("UTC") ? ZoneOffset.UTC : ZoneOffset.of(zone));
			}
		} catch (RuntimeException e) {
			// an out-of-range field: not a date or time
		}
		if (strict) throw new CodecException("DateTimeValue", "Invalid date or time value: " + text);
		return null;
	}

	private static int num(Matcher m, int group) {
		return m.group(group) == null ? 0 : Integer.parseInt(m.group(group));
	}

	public String format(String pattern) {
		return format(pattern, false);
	}

	/** With iso8601 a blank between the date and the time is written as T. */
	public String format(String pattern, boolean iso8601) {
		LocalDate d = date == null ? LocalDate.of(1970, 1, 1) : date;
		LocalTime t = time == null ? LocalTime.MIDNIGHT : time;
		if (pattern.equals("file")) pattern = "yyyy-MM-dd HH:mm:ss.fffffff";
		if (iso8601) pattern = pattern.replace("dd HH", "ddTHH");
		Matcher m = TOKENS.matcher(pattern);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String value;
			switch (m.group()) {
			case "yyyy": value = String.format("%04d", d.getYear()); break;
			case "MM": value = String.format("%02d", d.getMonthValue()); break;
			case "dd": value = String.format("%02d", d.getDayOfMonth()); break;
			case "HH": value = String.format("%02d", t.getHour()); break;
			case "mm": value = String.format("%02d", t.getMinute()); break;
			case "ss": value = String.format("%02d", t.getSecond()); break;
			case "yy": value = String.format("%02d", d.getYear() % 100); break;
			case "zzz": value = zone == null || zone.getTotalSeconds() == 0 ? "+00:00" : zone.getId(); break;
			default: value = String.format("%09d", t.getNano()).substring(0, m.group().length());
			}
			m.appendReplacement(sb, value);
		}
		return m.appendTail(sb).toString();
	}

	public DateTimeValue(int year, int month, int day, int hour, int minute, int second) {
		this(LocalDate.of(year, month, day), LocalTime.of(hour, minute, second), null);
	}

	/** The same instant at offset +00:00; a value with no zone is taken as UTC already. */
	public DateTimeValue toUtc() {
		OffsetDateTime t = LocalDateTime.of(date, time).atOffset(zone == null ? ZoneOffset.UTC : zone).withOffsetSameInstant(ZoneOffset.UTC);
		return new DateTimeValue(t.toLocalDate(), t.toLocalTime(), ZoneOffset.UTC);
	}

	/** Ticks (100 ns) since 0001-01-01T00:00Z, as the Storage rows' TIMESTAMP and DATE values. */
	public long toMicros() {
		OffsetDateTime t = LocalDateTime.of(date, time).atOffset(zone == null ? ZoneOffset.UTC : zone);
		return (t.toEpochSecond() * QueryResponseHandler.MICROS_PER_SECOND + t.getNano() / 1000 + QueryResponseHandler.EPOCH_TICKS_MICROS) * QueryResponseHandler.TICKS_PER_MICRO;
	}
}
