/*
 * Decompresses input 0 into output 0 as raw LZMA, configured by five property bytes from setData.
 */
package RensaTo;

import java.io.IOException;
import org.tukaani.xz.LZMAInputStream;

/**
 * LZMA decoder over org.tukaani.xz; the properties are the lc/lp/pb byte and the dictionary size.
 */
class LzmaDecoder extends Codec {
	private byte[] props = new byte[5];

	LzmaDecoder() {
		super(0x030101);
	}

	@Override
	public void setData(byte[] data) {
		if (data != null && data.length >= 5)
			props = data;
	}

	@Override
	public void run() throws ArchiveException {
		// Bytes 1 to 4 are the dictionary size, little-endian and unsigned.
		long dict = (props[1] & 0xFFL) | (props[2] & 0xFFL) << 8 | (props[3] & 0xFFL) << 16 | (props[4] & 0xFFL) << 24;
		try {
			// Output 0's size is the unpacked size; the dictionary is capped at the library
			// maximum.
			LZMAInputStream in = new LZMAInputStream(getInput(0), getOutput(0).getSize(), props[0],
				(int) Math.min(dict, LZMAInputStream.DICT_SIZE_MAX));
			CopyCodec.pump(in, getOutput(0));
		} catch (IOException e) {
			throw new ArchiveException(e);
		}
	}
}
