package RensaTo;

import java.util.Arrays;

/**
 * A framed message: one tag byte, then the payload, as an SSH message is its message number and
 * then its data. A subclass sets the tag and the payload and then calls toBytes.
 */
public class ProtocolMessage {
	private int tag;
	private byte[] payload = new byte[0];

	protected void writeTag(int tag) {
		this.tag = tag;
	}

	protected void writeBytes(byte[] data) {
		payload = data;
	}

	public byte[] getPayload() {
		return payload;
	}

	public byte[] toBytes() {
		byte[] b = new byte[payload.length + 1];
		b[0] = (byte) tag;
		System.arraycopy(payload, 0, b, 1, payload.length);
		return b;
	}

	/** Takes the tag from the first byte and the rest as the payload. */
	public void parse(byte[] message) {
		tag = message[0] & 0xFF;
		payload = Arrays.copyOfRange(message, 1, message.length);
	}
}
