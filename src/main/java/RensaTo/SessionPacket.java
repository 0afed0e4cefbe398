/*
 * Serializes a count and a one-byte kind as the packet payload on top of BasePacket, writing the
 * value 2 and the payload length as header fields; fromBytes reads the int and then the byte back
 * in the same order.
 */
package RensaTo;

public class SessionPacket extends BasePacket {

    private int count = 0;
    private int kind = 0;

    @Override
    public byte[] toBytes() {
        PacketBuffer data = new PacketBuffer();
        data.writeInt(count);
        data.writeByte((byte) kind);
        writeField(2);
        writeField(data.getLength());
        writeBytes(data.toByteArray());
        return super.toBytes();
    }

    @Override
    public void fromBytes(byte[] bytes) {
        super.fromBytes(bytes);
        PacketBuffer dataBuffer = new PacketBuffer(getPayload());
        count = dataBuffer.readInt();
        // Masking with 0xFF reads the byte unsigned, so kind comes back in the range 0 to 255.
        kind = dataBuffer.readByte() & 0xFF;
    }
}
