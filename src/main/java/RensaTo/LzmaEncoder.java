/*
 * Compresses input 0 into output 0 as raw LZMA; setData and getData convert the options to and
 * from the five property bytes.
 */
package RensaTo;

import java.io.IOException;
import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;

/**
 * LZMA encoder over org.tukaani.xz (raw stream, no end marker).
 */
class LzmaEncoder extends Codec {
	private LZMA2Options options = new LZMA2Options();

	LzmaEncoder() {
		super(0x030101);
	}

	@Override
	public void setData(byte[] data) {
		if (data == null || data.length < 5)
			return;
		int b = data[0] & 0xFF;
		long dict = (data[1] & 0xFFL) | (data[2] & 0xFFL) << 8 | (data[3] & 0xFFL) << 16 | (data[4] & 0xFFL) << 24;
		try {
			// The dictionary size is clamped into the library's allowed range before use.
			options.setDictSize((int) Math.max(LZMA2Options.DICT_SIZE_MIN, Math.min(dict, LZMA2Options.DICT_SIZE_MAX)));
			// The first byte packs (pb*5+lp)*9+lc: for example 93 gives lc 3, lp 0, pb 2.
			options.setLcLp(b % 9, b / 9 % 5);
			options.setPb(b / 45);
		} catch (Exception e) {
			throw new ArchiveException(e);
		}
	}

	@Override
	public byte[] getData() {
		int d = options.getDictSize();
		int b = (options.getPb() * 5 + options.getLp()) * 9 + options.getLc();
		return new byte[] {(byte) b, (byte) d, (byte) (d >>> 8), (byte) (d >>> 16), (byte) (d >>> 24)};
	}

	@Override
	public void run() throws ArchiveException {
		try {
			LZMAOutputStream out = new LZMAOutputStream(getOutput(0), options, false);
			CopyCodec.pump(getInput(0), out);
			// Closing finishes the encoder so its last bytes reach the output.
			out.close();
		} catch (IOException e) {
			throw new ArchiveException(e);
		}
	}
}
