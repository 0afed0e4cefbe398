package RensaTo;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

/**
 * A date and time with an optional zone offset.
 */
public class DateTimeValue {
	private final LocalDate date;
	private final LocalTime time;
	private final ZoneOffset zone;

	private DateTimeValue(LocalDate date, LocalTime time, ZoneOffset zone) {
		this.date = date;
		this.time = time;
		this.zone = zone;
	}

	public DateTimeValue(int year, int month, int day, int hour, int minute, int second) {
		this(LocalDate.of(year, month, day), LocalTime.of(hour, minute, second), null);
	}

	/** The same instant at offset +00:00; a value with no zone is taken as UTC already. */
	public DateTimeValue toUtc() {
		OffsetDateTime t = LocalDateTime.of(date, time).atOffset(zone == null ? ZoneOffset.UTC : zone).withOffsetSameInstant(ZoneOffset.UTC);
		return new DateTimeValue(t.toLocalDate(), t.toLocalTime(), ZoneOffset.UTC);
	}

	/** Microseconds since 1970-01-01T00:00Z. */
	public long toMicros() {
		OffsetDateTime t = LocalDateTime.of(date, time).atOffset(zone == null ? ZoneOffset.UTC : zone);
		return t.toEpochSecond() * 1000000L + t.getNano() / 1000;
	}
}
