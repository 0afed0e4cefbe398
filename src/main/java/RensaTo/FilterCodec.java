/*
 * Runs an x86 BCJ or Delta filter from one input stream to one output stream with org.tukaani.xz,
 * encoding or decoding as fixed at construction. The descriptor's method id picks the filter. For
 * Delta, setData and getData read and write the one-byte property, so a stored property
 * round-trips. run builds the filter options only when it is called, so setData must come first.
 */
package RensaTo;

import java.io.IOException;
import java.io.OutputStream;
import org.tukaani.xz.ArrayCache;
import org.tukaani.xz.DeltaOptions;
import org.tukaani.xz.FilterOptions;
import org.tukaani.xz.FinishableWrapperOutputStream;
import org.tukaani.xz.X86Options;

/**
 * The Delta (id 3, property: distance - 1) and BCJ x86 filters over org.tukaani.xz.
 */
class FilterCodec extends Codec {
	private final boolean encoding;
	/**
	 * Stays 1 when setData gets null or empty data.
	 */
	private int distance = 1;

	FilterCodec(boolean encoding, CoderInfo descriptor) {
		super(descriptor);
		this.encoding = encoding;
	}

	private boolean isDelta() {
		return getDescriptor().methodId == 0x03;
	}

	@Override
	public void setData(byte[] data) {
		// Masking keeps the byte unsigned: property 0xFF gives 255 + 1 = 256, where a signed -1
		// would give 0.
		if (isDelta() && data != null && data.length > 0)
			distance = (data[0] & 0xFF) + 1;
	}

	@Override
	public byte[] getData() {
		return isDelta() ? new byte[] {(byte) (distance - 1)} : new byte[0];
	}

	@Override
	public void run() throws ArchiveException {
		try {
			FilterOptions options = isDelta() ? new DeltaOptions(distance) : new X86Options();
			if (encoding) {
				// The filter stream writes into a finishable output, so the plain output is
				// wrapped.
				OutputStream out = options.getOutputStream(new FinishableWrapperOutputStream(getOutput(0)), ArrayCache.getDefaultCache());
				CopyCodec.pump(getInput(0), out);
				// Closing finishes the filter stream so its remaining bytes reach the output.
				out.close();
			} else {
				CopyCodec.pump(options.getInputStream(getInput(0), ArrayCache.getDefaultCache()), getOutput(0));
			}
		} catch (IOException e) {
			throw new ArchiveException(e);
		}
	}
}
