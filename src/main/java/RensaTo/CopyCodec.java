package RensaTo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The Copy method: data is stored as it is.
 */
class CopyCodec extends Codec {

	CopyCodec() {
		super(0x00);
	}

	@Override
	public void run() throws ArchiveException {
		try {
			pump(getInput(0), getOutput(0));
		} catch (IOException e) {
			throw new ArchiveException(e);
		}
	}

	/** Copies a stream to its end. */
	static void pump(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[65536];
		int n;
		while ((n = in.read(b, 0, b.length)) != -1) {
			out.write(b, 0, n);
		}
	}
}
