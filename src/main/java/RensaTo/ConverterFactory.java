package RensaTo;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Base64;

/**
 * Turns the text of a cell into the Java value of its column's SQL type, and makes the per-column
 * converters that type a literal for a column. TIMESTAMP cells arrive as 100 ns ticks counted from
 * 0001-01-01 (see JsonRowParser), DATETIME, DATE and TIME cells as the service's text.
 */
public class ConverterFactory {
	/** Ticks from 0001-01-01 to 1970-01-01. */
	private static final long EPOCH_TICKS = QueryResponseHandler.EPOCH_TICKS_SECONDS * QueryResponseHandler.TICKS_PER_SECOND;

	public static ValueConverter create(ConnectionInfo info, ColumnMeta column) {
		return value -> {
			Literal literal = value == null ? Literal.empty() : value.getConstantValue();
			String text = literal == null ? null : literal.asString(null);
			if (text == null)
				return Literal.empty();
			Object typed = convert(text, column.getSqlType());
			return new Literal(typed instanceof Number ? LiteralType.NUMBER : typed instanceof Boolean ? LiteralType.BOOLEAN : LiteralType.STRING, text);
		};
	}

	public static Object convert(String text, int sqlType) throws CodecException {
		if (text == null)
			return null;
		try {
			switch (sqlType) {
			case Types.BIGINT:
			case Types.INTEGER:
				return Long.valueOf(text.trim());
			case Types.DOUBLE:
				return Double.valueOf(text.trim());
			case Types.DECIMAL:
				return new BigDecimal(text.trim());
			case Types.BOOLEAN:
				return CodecUtils.parseBoolean(text, false);
			case Types.BINARY:
				return Base64.getDecoder().decode(text.trim());
			case Types.TIMESTAMP:
			case Types.DATE:
			case Types.TIME:
				return DateTimeConverterFactory.convert(text, sqlType);
			default:
				return text;
			}
		} catch (IllegalArgumentException e) {
			throw new CodecException("GoogleBigQuery", "Cannot convert the value [" + text + "] to SQL type " + sqlType + ".", e);
		}
	}

	static long ticksToMillis(long ticks) {
		return Math.floorDiv(ticks - EPOCH_TICKS, QueryResponseHandler.TICKS_PER_MILLI);
	}

	static int ticksToNanos(long ticks) {
		return (int) Math.floorMod(ticks - EPOCH_TICKS, QueryResponseHandler.TICKS_PER_SECOND) * 100;
	}
}
