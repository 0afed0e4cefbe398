package RensaTo;

import java.io.ByteArrayOutputStream;

/**
 * A growable byte buffer whose backing array can be read without a copy.
 */
public class ByteArrayBuffer extends ByteArrayOutputStream {
	/** The backing array; only the first size() bytes are written. */
	public byte[] getBuffer() {
		return buf;
	}
}
