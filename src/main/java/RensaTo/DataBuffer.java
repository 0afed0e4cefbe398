package RensaTo;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The raw bytes of a ColumnBlock's data field: each char of the text read is one byte. */
public class DataBuffer {
	public byte[] bytes = new byte[0];

	public void set(String data, short length) {
		bytes = Arrays.copyOf(data.getBytes(StandardCharsets.ISO_8859_1), length);
	}
}
