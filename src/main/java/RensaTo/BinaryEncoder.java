package RensaTo;

import java.util.Base64;

/** Binary row values as base64 text. */
public class BinaryEncoder {

	/** The current row's bytes in the column as base64, or null when it has no value. */
	public static String encode(RowReader reader, int column) {
		return reader.hasValue(column) ? Base64.getEncoder().encodeToString(reader.getBytes(column)) : null;
	}
}
