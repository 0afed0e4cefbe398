package RensaTo;

import java.util.Arrays;

/**
 * An ASN.1 element read from BER or DER: tag, length and content (value holds the content too
 * unless a subclass reads it otherwise). A tag of 0 takes any tag. Indefinite lengths, as in
 * PFX files from Windows, are read too. Subclasses read their parts from the content in
 * decodeValue.
 */
class Asn1Element {
	int tag;
	int length;
	byte[] content;
	byte[] value;
	boolean decoded;

	/** Decodes the element at the start of data; data that does not hold it gives 446. */
	public void decode(byte[] data) {
		decode(data, 0);
		if (!decoded)
			throw new DecodeException(446, "Error decoding.");
	}

	/** Decodes the element at offset and returns the offset after it; when the tag there does not fit, nothing is read. */
	protected int decode(byte[] data, int offset) {
		decoded = false;
		if (data == null || offset >= data.length || !accepts(data[offset] & 0xFF))
			return offset;
		return decodeContent(data, offset);
	}

	protected boolean accepts(int t) {
		return tag == 0 || t == tag;
	}

	/** Reads the header at offset and the content after it, then decodeValue; returns the offset after the element. */
	protected int decodeContent(byte[] data, int offset) {
		int[] h = header(data, offset);
		int end = skip(data, offset);
		tag = data[offset] & 0xFF;
		length = h[1] >= 0 ? h[1] : end - 2 - h[0];
		content = Arrays.copyOfRange(data, h[0], h[0] + length);
		value = content;
		decoded = true;
		decodeValue();
		return end;
	}

	protected void decodeValue() {
	}

	/** Decodes the parts one after another from the content; a part whose tag is not there is left undecoded. */
	protected int decodeFields(Asn1Element... parts) {
		int p = 0;
		for (Asn1Element e : parts)
			p = e.decode(content, p);
		return p;
	}

	/** Writes the parts inside this element's tag. */
	protected void writeFields(DerWriter writer, Asn1Element... parts) {
		DerWriter w = new DerWriter();
		for (Asn1Element e : parts)
			if (e != null)
				e.write(w);
		w.writeTag(tag);
		writer.write(w.toByteArray());
	}

	void write(DerWriter writer) throws DecodeException {
		writer.writeTagged(value == null ? new byte[0] : value, tag);
	}

	byte[] encode() {
		DerWriter w = new DerWriter();
		write(w);
		return w.toByteArray();
	}

	byte[] getEncoded() {
		return encode();
	}

	/** {start of the content, its length}; the length is -1 when it is indefinite. */
	static int[] header(byte[] d, int off) {
		try {
			int l = d[off + 1] & 0xFF, p = off + 2;
			if (l == 0x80)
				return new int[] { p, -1 };
			if (l > 0x80) {
				int n = l - 0x80;
				if (n > 4)
					throw new DecodeException(446, "Error decoding.");
				for (l = 0; n > 0; n--)
					l = l << 8 | d[p++] & 0xFF;
			}
			if (l < 0 || p + l > d.length)
				throw new DecodeException(446, "Error decoding.");
			return new int[] { p, l };
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new DecodeException(446, "Error decoding.");
		}
	}

	/** The offset just after the element at off. */
	static int skip(byte[] d, int off) {
		int[] h = header(d, off);
		if (h[1] >= 0)
			return h[0] + h[1];
		int p = h[0];
		while (p + 1 < d.length && (d[p] != 0 || d[p + 1] != 0))
			p = skip(d, p);
		if (p + 1 >= d.length)
			throw new DecodeException(446, "Error decoding.");
		return p + 2;
	}
}
