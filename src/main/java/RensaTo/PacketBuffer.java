package RensaTo;

import java.nio.charset.StandardCharsets;

/**
 * Buffer in the SSH wire format (RFC 4251): big-endian uint32/uint64, strings as a uint32 length
 * followed by the bytes. The write side appends and remembers where each field starts, so
 * getValueAt can read a field back; the read side walks the data from position 0. The put forms
 * are the write forms under the names the SFTP code uses.
 */
public class PacketBuffer {
	private byte[] buf;
	private int len;
	private int pos;
	private int[] fields = new int[8];
	private int fieldCount;

	public PacketBuffer() {
		buf = new byte[64];
	}

	public PacketBuffer(byte[] data) {
		buf = data;
		len = data.length;
	}

	private void ensure(int n) {
		if (len + n > buf.length) {
			byte[] b = new byte[Math.max(buf.length * 2, len + n)];
			System.arraycopy(buf, 0, b, 0, len);
			buf = b;
		}
	}

	private void field() {
		if (fieldCount == fields.length) {
			int[] f = new int[fields.length * 2];
			System.arraycopy(fields, 0, f, 0, fieldCount);
			fields = f;
		}
		fields[fieldCount++] = len;
	}

	private void append(byte[] data, int off, int count) {
		ensure(count);
		System.arraycopy(data, off, buf, len, count);
		len += count;
	}

	private void appendInt(int v) {
		append(new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v }, 0, 4);
	}

	public void writeByte(byte b) {
		field();
		append(new byte[] { b }, 0, 1);
	}

	public void writeInt(int v) {
		field();
		appendInt(v);
	}

	/** A uint64. */
	public void putLong(long v) {
		field();
		appendInt((int) (v >>> 32));
		appendInt((int) v);
	}

	/** An SSH string of count bytes of data from off. */
	public void putRange(byte[] data, int off, int count) {
		field();
		appendInt(count);
		append(data, off, count);
	}

	/** An SSH string: uint32 length, then the bytes. */
	public void writeBytes(byte[] data) {
		putRange(data, 0, data.length);
	}

	/** An SSH string of the UTF-8 bytes; null is written as an empty string. */
	public void writeString(String s) {
		writeBytes(s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8));
	}

	/** The bytes alone, with no length. */
	public void writeRawBytes(byte[] data) {
		field();
		append(data, 0, data.length);
	}

	/**
	 * A zero-terminated text with no length, as the "openssh-key-v1" magic that opens an OpenSSH
	 * private key.
	 */
	public void writeRaw(String s) {
		field();
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		append(b, 0, b.length);
		append(new byte[1], 0, 1);
	}

	public void putByte(byte b) {
		writeByte(b);
	}

	public void putInt(int v) {
		writeInt(v);
	}

	public void putBytes(byte[] data) {
		writeBytes(data);
	}

	/** The path as an SSH string. origName, the name as first given, is not written. */
	public void putFileName(String path, String origName) {
		writeString(path);
	}

	/**
	 * The value of the field written at the given index (0 = first): a one-byte field gives the
	 * unsigned byte, any other the uint32 at its start (for a string, its length).
	 */
	public int getValueAt(int index) {
		int start = fields[index];
		int end = index + 1 < fieldCount ? fields[index + 1] : len;
		return end - start == 1 ? buf[start] & 0xFF : intAt(start);
	}

	public int size() {
		return len;
	}

	public int getLength() {
		return len;
	}

	public byte[] toByteArray() {
		byte[] b = new byte[len];
		System.arraycopy(buf, 0, b, 0, len);
		return b;
	}

	/** The read position: bytes read so far. */
	public int getPosition() {
		return pos;
	}

	private int intAt(int p) {
		return (buf[p] & 0xFF) << 24 | (buf[p + 1] & 0xFF) << 16 | (buf[p + 2] & 0xFF) << 8 | (buf[p + 3] & 0xFF);
	}

	public byte readByte() {
		return buf[pos++];
	}

	public boolean readBoolean() {
		return readByte() != 0;
	}

	public short readShort() {
		short v = (short) ((buf[pos] & 0xFF) << 8 | (buf[pos + 1] & 0xFF));
		pos += 2;
		return v;
	}

	public int readInt() {
		int v = intAt(pos);
		pos += 4;
		return v;
	}

	/** An SSH string read as UTF-8 text. */
	public String readString() {
		return readString(readInt(), StandardCharsets.UTF_8);
	}

	/**
	 * count bytes with no length before them, one character per byte (ISO-8859-1), so that the
	 * text keeps count characters.
	 */
	public String readString(short count) {
		return readString(count, StandardCharsets.ISO_8859_1);
	}

	private String readString(int count, java.nio.charset.Charset cs) {
		String s = new String(buf, pos, count, cs);
		pos += count;
		return s;
	}

	/** An SSH mpint (uint32 length, then a big-endian two's-complement value) as an int. */
	public int readNumber() {
		int n = readInt();
		int v = n > 0 && buf[pos] < 0 ? -1 : 0;
		for (int i = 0; i < n; i++)
			v = v << 8 | (buf[pos++] & 0xFF);
		return v;
	}
}
