package RensaTo;

import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;

/**
 * Date and time cells: ticks (TIMESTAMP, in UTC) or the service's DATETIME, DATE and TIME text.
 */
public class DateTimeConverterFactory {
	public static ValueConverter create(ConnectionInfo info, ColumnMeta column) {
		return ConverterFactory.create(info, column);
	}

	public static Object convert(String text, int sqlType) {
		String t = text.trim();
		Timestamp ts;
		if (t.matches("-?\\d+")) {
			long ticks = Long.parseLong(t);
			ts = new Timestamp(ConverterFactory.ticksToMillis(ticks));
			ts.setNanos(ConverterFactory.ticksToNanos(ticks));
		} else if (sqlType == Types.TIME || t.matches("\\d{1,2}:\\d{2}.*")) {
			// java.sql.Time keeps no fraction of a second: its text is the service's, fraction and all
			return new java.sql.Time(java.sql.Time.valueOf(java.time.LocalTime.parse(t)).getTime()) {
				@Override
				public String toString() {
					return t;
				}
			};
		} else if (t.length() <= 10) {
			return java.sql.Date.valueOf(t);
		} else {
			ts = Timestamp.valueOf(LocalDateTime.parse(t.replace(' ', 'T').replaceAll("(Z|[+-]\\d{2}:\\d{2})$", "")));
		}
		if (sqlType == Types.DATE)
			return new java.sql.Date(ts.getTime());
		if (sqlType == Types.TIME)
			return convert(ts.toLocalDateTime().toLocalTime().toString(), sqlType);
		return ts;
	}
}
