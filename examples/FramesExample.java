import RensaTo.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HexFormat;

/**
 * Binary frames: an IntValueMessage and a SessionPacket to bytes and back, a ColumnBlock of each
 * version with and without its checksum, and a LinkItemPointer walking linked items.
 * Usage: FramesExample [value]
 */
public class FramesExample {
	public static void main(String[] args) throws IOException {
		HexFormat hex = HexFormat.of();
		IntValueMessage m = new IntValueMessage();
		m.setValue(args.length > 0 ? Integer.parseInt(args[0]) : 42);
		byte[] mb = m.toBytes();
		IntValueMessage m2 = new IntValueMessage();
		m2.parse(mb);
		System.out.println("message " + hex.formatHex(mb) + " -> value " + m2.getValue());

		byte[] pb = hex.parseHex("00000002" + "00000005" + "00000007c8");
		SessionPacket p = new SessionPacket();
		p.fromBytes(pb);
		byte[] back = p.toBytes();
		SessionPacket p2 = new SessionPacket();
		p2.fromBytes(back);
		System.out.println("packet  " + hex.formatHex(back) + " -> same bytes: " + java.util.Arrays.equals(pb, p2.toBytes()));

		for (int version = 1; version <= 2; version++)
			for (boolean sum : new boolean[] { false, true }) {
				ColumnBlock b = new ColumnBlock();
				b.readFrom(version, new PacketBuffer(block(version, sum)));
				System.out.println("block v" + version + (sum ? " +sum" : "     ") + " size " + b.size + " columns "
					+ b.columnCount + " " + b.names.getValue() + b.columns + " options " + b.options + " records "
					+ b.recordCount + " offset " + b.offset + " flags " + b.flags + " data "
					+ hex.formatHex(b.data.bytes) + " checksum " + Integer.toHexString(b.checksum));
			}

		Memory mem = new Memory(64);
		LinkItemPointer lp = new LinkItemPointer(mem, 6);
		for (int i = 0; i < 4; i++) {
			LinkItem it = lp.itemAt(i);
			it.setValue((short) ('a' + i));
			it.setCount((short) (i + 1));
			it.setLink(i < 3 ? LinkItemPointer.toPointer(lp.offset(i + 1)) : null);
		}
		StringBuilder walk = new StringBuilder("walk");
		LinkItemPointer w = lp.copy();
		for (int i = 0; i < 4; i++, w.next())
			walk.append(' ').append((char) w.getValue()).append('x').append(w.getCount())
				.append(w.getLink() == null ? " end" : " ->");
		w.prev();
		walk.append(" | prev ").append((char) w.getValue());
		LinkItemPointer s = lp.copy();
		s.skip(2);
		s.addCount((short) 10);
		walk.append(" | skip(2) ").append((char) s.getValue()).append('x').append(s.getCount());
		walk.append(" | item 2 count ").append(lp.itemAt(2).getCount()).append(", item 0 count ").append(lp.itemAt(0).getCount());
		System.out.println(walk);
	}

	/** size, column count, table name, column names, [options], records, offset (mpint), flags, data, [checksum]. */
	static byte[] block(int version, boolean sum) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(body);
		d.writeShort(2);
		for (String s : new String[] { "orders", "id", "total" }) {
			d.writeShort(s.length());
			d.writeBytes(s);
		}
		if (version != 1)
			d.writeInt(3);
		d.writeInt(250);
		d.writeInt(2);
		d.writeShort(0x1234);
		d.writeShort(1);
		d.writeShort(3);
		d.writeBytes("\u0001\u00ff\u0080");
		if (sum)
			d.writeInt(0xcafe0001);
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		DataOutputStream a = new DataOutputStream(all);
		a.writeInt(body.size());
		body.writeTo(all);
		return all.toByteArray();
	}
}
