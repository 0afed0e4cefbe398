/*
 * Carries one int: toBytes writes it under tag 3 through the base message, and parse reads it back
 * from the base payload.
 */
package RensaTo;

public class IntValueMessage extends ProtocolMessage {
	private int m_value = 0;

	public void setValue(int val) {
		m_value = val;
	}

	public int getValue() {
		return m_value;
	}

	@Override
	public byte[] toBytes() {
		PacketBuffer buf = new PacketBuffer();
		buf.writeInt(m_value);
		writeTag(3);
		writeBytes(buf.toByteArray());
		return super.toBytes();
	}

	@Override
	public void parse(byte[] message) {
		super.parse(message);
		m_value = new PacketBuffer(getPayload()).readInt();
	}
}
