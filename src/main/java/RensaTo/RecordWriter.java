package RensaTo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes records' bytes to a stream, each followed by a line feed.
 */
public class RecordWriter {
	private final OutputStream out;

	public RecordWriter(OutputStream out) {
		this.out = out;
	}

	public void write(DataRecord record) throws IOException {
		out.write(record.getData());
		out.write('\n');
		out.flush();
	}

	/** Closes the stream; an error in closing is not reported. */
	public void close() {
		try {
			out.close();
		} catch (IOException e) {
		}
	}
}
