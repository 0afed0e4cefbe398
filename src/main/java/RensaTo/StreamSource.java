package RensaTo;

import java.io.OutputStream;

/**
 * A stream that a StreamMessageHandler writes processed records to.
 */
public class StreamSource {
	private final OutputStream stream;

	public StreamSource(OutputStream stream) {
		this.stream = stream;
	}

	public OutputStream getStream() {
		return stream;
	}
}
