/*
 * Inflates the size bytes at offset in input as raw deflate data and stores the whole result in
 * output. Malformed data surfaces as an IOException.
 */
package RensaTo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * A deflate block: raw deflate data (no zlib header).
 */
public class DeflateBlockDecompressor extends BlockDecompressor {
	public DeflateBlockDecompressor(int offset, byte[] input, int size) {
		super(offset, input, size);
	}

	@Override
	public void decompress() throws IOException {
		Inflater inflater = new Inflater(true);
		inflater.setInput(input, offset, size);
		ByteArrayOutputStream out = new ByteArrayOutputStream(size * 4);
		byte[] chunk = new byte[8192];
		try {
			// The loop ends once the stream is done or the slice is used up. Without the
			// needsInput check, an inflate that returns 0 would repeat forever.
			while (!inflater.finished() && !inflater.needsInput())
				out.write(chunk, 0, inflater.inflate(chunk));
		} catch (DataFormatException e) {
			throw new IOException("Invalid deflate block", e);
		} finally {
			inflater.end();
		}
		output = out.toByteArray();
	}
}
