package RensaTo;

/**
 * A BigQuery column type: its name with the length (STRING, BYTES) or precision and scale
 * (NUMERIC, BIGNUMERIC), as text; unset parts are null.
 */
public class BigQueryType {
	public String typeName;
	public String length;
	public String precision;
	public String scale;
}
