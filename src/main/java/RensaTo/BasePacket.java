package RensaTo;

/**
 * A packet of uint32 header fields (big-endian) followed by a payload. A subclass writes the packet
 * type and then the payload length as fields and gives the payload; toBytes sends them and starts
 * the next packet with no fields. Read back, a packet is its type, the length and that many bytes.
 */
public class BasePacket {
	private PacketBuffer header = new PacketBuffer();
	private byte[] payload = new byte[0];

	protected void writeField(int value) {
		header.writeInt(value);
	}

	protected void writeBytes(byte[] data) {
		payload = data;
	}

	public byte[] getPayload() {
		return payload;
	}

	public byte[] toBytes() {
		byte[] head = header.toByteArray();
		byte[] b = new byte[head.length + payload.length];
		System.arraycopy(head, 0, b, 0, head.length);
		System.arraycopy(payload, 0, b, head.length, payload.length);
		header = new PacketBuffer();
		return b;
	}

	/** A packet shorter than its length field says throws ArrayIndexOutOfBoundsException. */
	public void fromBytes(byte[] bytes) {
		PacketBuffer in = new PacketBuffer(bytes);
		in.readInt(); // the packet type
		payload = new byte[in.readInt()];
		System.arraycopy(bytes, in.getPosition(), payload, 0, payload.length);
	}
}
