/*
 * Runs raw deflate over the codec's first input and output streams. When encoding, the input is
 * compressed into the output; otherwise the output receives the inflated input. IO errors are
 * rethrown as ArchiveException.
 */
package RensaTo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Raw Deflate over java.util.zip.
 */
class DeflateCodec extends Codec {
	private final boolean encoding;

	DeflateCodec(boolean encoding) {
		super(0x040108);
		this.encoding = encoding;
	}

	@Override
	public void run() throws ArchiveException {
		try {
			if (encoding) {
				Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
				OutputStream out = new DeflaterOutputStream(getOutput(0), deflater, 65536);
				CopyCodec.pump(getInput(0), out);
				// close finishes the compressed stream and closes the output. It leaves a Deflater
				// passed in by the caller open, so end is called after it.
				out.close();
				deflater.end();
			} else {
				Inflater inflater = new Inflater(true);
				// a raw stream needs one extra byte after its end
				CopyCodec.pump(new InflaterInputStream(new SequenceInputStream(getInput(0), new ByteArrayInputStream(new byte[1])), inflater, 65536), getOutput(0));
				inflater.end();
			}
		} catch (IOException e) {
			throw new ArchiveException(e);
		}
	}
}
