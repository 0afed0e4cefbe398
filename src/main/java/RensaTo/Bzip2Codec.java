/*
 * Either compresses input stream 0 into output stream 0 or expands it, as chosen at construction,
 * copying through CopyCodec.pump; IO failures become ArchiveException.
 */
package RensaTo;

import java.io.IOException;
import java.io.OutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

/**
 * BZip2 over commons-compress.
 */
class Bzip2Codec extends Codec {
	private final boolean encoding;

	Bzip2Codec(boolean encoding) {
		super(0x040202);
		this.encoding = encoding;
	}

	@Override
	public void run() throws ArchiveException {
		try {
			if (encoding) {
				OutputStream out = new BZip2CompressorOutputStream(getOutput(0));
				CopyCodec.pump(getInput(0), out);
				out.close();
			} else {
				// The true flag keeps decoding across concatenated bzip2 streams.
				CopyCodec.pump(new BZip2CompressorInputStream(getInput(0), true), getOutput(0));
			}
		} catch (IOException e) {
			throw new ArchiveException(e);
		}
	}
}
