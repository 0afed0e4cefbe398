package RensaTo;

import java.io.IOException;
import org.xerial.snappy.Snappy;

/**
 * A snappy block: the compressed bytes followed by the 4-byte CRC32 of the result.
 */
public class SnappyBlockDecompressor extends BlockDecompressor {
	public SnappyBlockDecompressor(int offset, byte[] input, int size) {
		super(offset, input, size);
	}

	@Override
	public void decompress() throws IOException {
		output = new byte[Snappy.uncompressedLength(input, offset, size - 4)];
		Snappy.uncompress(input, offset, size - 4, output, 0);
	}
}
