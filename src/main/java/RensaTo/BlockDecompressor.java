package RensaTo;

import java.io.IOException;

/**
 * Expands one compressed block of an Avro container: size bytes of input from offset become output.
 */
public abstract class BlockDecompressor {
	public final byte[] input;
	public final int offset;
	protected final int size;
	public byte[] output;

	protected BlockDecompressor(int offset, byte[] input, int size) {
		this.offset = offset;
		this.input = input;
		this.size = size;
	}

	public abstract void decompress() throws IOException;
}
