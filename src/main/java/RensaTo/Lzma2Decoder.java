/*
 * Decompresses raw LZMA2 from input 0 to output 0, sizing the dictionary from the property byte.
 */
package RensaTo;

import java.io.IOException;
import org.tukaani.xz.LZMA2InputStream;

/**
 * LZMA2 decoder over org.tukaani.xz; the property byte codes the dictionary size.
 */
class Lzma2Decoder extends Codec {
	private int dictSize = 1 << 23;

	Lzma2Decoder() {
		super(0x21);
	}

	@Override
	public void setData(byte[] data) {
		// Only the low six bits count, and a null or empty property keeps the 1<<23 default.
		if (data != null && data.length > 0)
			dictSize = (int) Math.min(Lzma2Encoder.dictSize(data[0] & 0x3F), LZMA2InputStream.DICT_SIZE_MAX);
	}

	@Override
	public void run() throws ArchiveException {
		try {
			CopyCodec.pump(new LZMA2InputStream(getInput(0), Math.max(dictSize, LZMA2InputStream.DICT_SIZE_MIN)), getOutput(0));
		} catch (IOException e) {
			throw new ArchiveException(e);
		}
	}
}
