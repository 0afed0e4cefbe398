package RensaTo;

/**
 * How a field's value is to be read beyond its Avro type: None, or the logical type of its
 * schema (decimal bytes, days, microseconds of the day or since the epoch, date-time text).
 */
public enum ValueEncoding {
	None, Decimal, Date, TimeMicros, TimestampMicros, DateTime
}
