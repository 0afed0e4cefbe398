package RensaTo;

import java.io.IOException;

/**
 * Takes data in blocks; last is true on the final block, which ends the data.
 */
public interface OutputSink
{
	void write(byte[] buf, int off, int len, boolean last) throws IOException;

	void flush() throws IOException;
}
