package RensaTo;

/**
 * The logical type an Avro primitive schema carries ("logicalType"); Null for none.
 */
public enum SchemaType {
	Null, Decimal, Date, TimeMicros, TimestampMicros, DateTime
}
