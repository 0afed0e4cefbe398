/*
 * Compresses input 0 into raw LZMA2 chunks on output 0. The dictionary size travels as a one-byte
 * property code, which setData reads and getData writes.
 */
package RensaTo;

import java.io.IOException;
import java.io.OutputStream;
import org.tukaani.xz.ArrayCache;
import org.tukaani.xz.FinishableWrapperOutputStream;
import org.tukaani.xz.LZMA2Options;

/**
 * LZMA2 encoder over org.tukaani.xz (raw LZMA2 chunks).
 */
class Lzma2Encoder extends Codec {
	private LZMA2Options options = new LZMA2Options();

	Lzma2Encoder() {
		super(0x21);
	}

	/** The dictionary size of a property code (40 is 4 GiB - 1). */
	static long dictSize(int code) {
		// Code 0 gives 2<<11 = 4096 bytes and code 1 gives 3<<11 = 6144, and every two codes
		// double the size.
		return code >= 40 ? 0xFFFFFFFFL : (2L | (code & 1)) << (code / 2 + 11);
	}

	@Override
	public void setData(byte[] data) {
		if (data == null || data.length == 0)
			return;
		try {
			// The decoded size is clamped to the library's allowed range.
			options.setDictSize((int) Math.max(LZMA2Options.DICT_SIZE_MIN, Math.min(dictSize(data[0] & 0x3F), LZMA2Options.DICT_SIZE_MAX)));
		} catch (Exception e) {
			throw new ArchiveException(e);
		}
	}

	/** Sets the dictionary size; 0 or less keeps the default. */
	void setDictSize(int size) {
		if (size > 0)
			setData(new byte[] {(byte) code(size)});
	}

	private static int code(long size) {
		int p = 0;
		// Finds the smallest code whose size reaches size, so 5000 gives code 1, which is 6144
		// bytes.
		while (p < 40 && dictSize(p) < size)
			p++;
		return p;
	}

	@Override
	public byte[] getData() {
		return new byte[] {(byte) code(options.getDictSize())};
	}

	@Override
	public void run() throws ArchiveException {
		try {
			OutputStream out = options.getOutputStream(new FinishableWrapperOutputStream(getOutput(0)), ArrayCache.getDefaultCache());
			CopyCodec.pump(getInput(0), out);
			out.close();
		} catch (IOException e) {
			throw new ArchiveException(e);
		}
	}
}
