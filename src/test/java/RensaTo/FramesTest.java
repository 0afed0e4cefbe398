package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

class FramesTest {
	@Test
	void messageReadsBackItsValue() {
		IntValueMessage m = new IntValueMessage();
		m.setValue(-5);
		byte[] b = m.toBytes();
		assertArrayEquals(new byte[] { 3, -1, -1, -1, -5 }, b);
		IntValueMessage back = new IntValueMessage();
		back.parse(b);
		assertEquals(-5, back.getValue());
	}

	@Test
	void packetCarriesItsPayload() {
		byte[] b = new SessionPacket().toBytes();
		assertEquals(13, b.length);
		SessionPacket p = new SessionPacket();
		p.fromBytes(new byte[] { 0, 0, 0, 2, 0, 0, 0, 5, 0, 0, 0, 7, (byte) 200 });
		p.fromBytes(p.toBytes());
		assertArrayEquals(new byte[] { 0, 0, 0, 2, 0, 0, 0, 5, 0, 0, 0, 7, (byte) 200 }, p.toBytes());
	}

	@Test
	void columnBlockOfEachVersionWithAndWithoutChecksum() throws IOException {
		for (int version = 1; version <= 2; version++)
			for (boolean sum : new boolean[] { false, true }) {
				ColumnBlock c = new ColumnBlock();
				c.readFrom(version, new PacketBuffer(block(version, sum)));
				assertEquals("t", c.names.getValue());
				assertEquals(List.of("a", "b"), c.columns);
				assertEquals(version == 1 ? 0 : 9, c.options);
				assertEquals(250, c.recordCount);
				assertEquals(-2, c.offset);
				assertEquals(4, c.flags);
				assertArrayEquals(new byte[] { 1, (byte) 0xff }, c.data.bytes);
				assertEquals(sum ? 0x01020304 : 0, c.checksum);
			}
	}

	private static byte[] block(int version, boolean sum) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(0);
		d.writeShort(2);
		for (String s : new String[] { "t", "a", "b" }) {
			d.writeShort(1);
			d.writeBytes(s);
		}
		if (version != 1)
			d.writeInt(9);
		d.writeInt(250);
		d.writeInt(1);
		d.writeByte(0xfe);
		d.writeShort(4);
		d.writeShort(2);
		d.writeBytes("\u0001\u00ff");
		if (sum)
			d.writeInt(0x01020304);
		byte[] b = out.toByteArray();
		b[3] = (byte) (b.length - 4);
		return b;
	}

	@Test
	void pointerWalksAndSkipsLinkedItems() {
		Memory mem = new Memory(60);
		LinkItemPointer p = new LinkItemPointer(mem, 6);
		for (int i = 0; i < 4; i++) {
			p.itemAt(i).setValue((short) (10 + i));
			p.itemAt(i).setLink(i < 3 ? LinkItemPointer.toPointer(p.offset(i + 1)) : null);
		}
		LinkItemPointer w = p.copy();
		assertEquals(12, w.next().next().getValue());
		assertEquals(24, w.getLink().position);
		assertEquals(11, w.prev().getValue());
		p.skip(3);
		p.addCount((short) 2);
		assertEquals(13, p.getValue());
		assertNull(p.getLink());
		assertEquals(2, new LinkItem(mem, 24).getCount());
	}
}
