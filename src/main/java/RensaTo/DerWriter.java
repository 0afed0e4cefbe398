package RensaTo;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes DER: each write appends an element, and writeTag wraps all written so far in a tag.
 * Built over encoded elements (the content of a SEQUENCE), it reads them back: child gives the
 * content of one of them, and getOctets, getInt and getOid the first OCTET STRING, INTEGER or OID.
 */
class DerWriter {
	private byte[] data;

	DerWriter() {
		data = new byte[0];
	}

	DerWriter(byte[] elements) {
		data = elements == null ? new byte[0] : elements;
	}

	void write(byte[] encoded) {
		byte[] b = new byte[data.length + encoded.length];
		System.arraycopy(data, 0, b, 0, data.length);
		System.arraycopy(encoded, 0, b, data.length, encoded.length);
		data = b;
	}

	void writeTagged(byte[] content, int tag) {
		write(tlv(tag, content));
	}

	void writeTag(int tag) {
		data = tlv(tag, data);
	}

	void writeInteger(int value, int tag) {
		writeTagged(BigInteger.valueOf(value).toByteArray(), tag);
	}

	byte[] toByteArray() {
		return data.clone();
	}

	static byte[] tlv(int tag, byte[] content) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		int n = content.length;
		o.write(tag);
		if (n < 0x80)
			o.write(n);
		else {
			int k = n > 0xFFFFFF ? 4 : n > 0xFFFF ? 3 : n > 0xFF ? 2 : 1;
			o.write(0x80 | k);
			for (int i = k - 1; i >= 0; i--)
				o.write(n >>> (8 * i));
		}
		o.write(content, 0, n);
		return o.toByteArray();
	}

	private List<Asn1Element> items() {
		List<Asn1Element> r = new ArrayList<Asn1Element>();
		for (int p = 0; p < data.length;) {
			Asn1Element e = new Asn1Element();
			p = e.decode(data, p);
			r.add(e);
		}
		return r;
	}

	DerWriter child(int index) {
		return new DerWriter(items().get(index).content);
	}

	DerWriter lastChild() {
		List<Asn1Element> l = items();
		return new DerWriter(l.get(l.size() - 1).content);
	}

	byte[] getOctets() {
		for (Asn1Element e : items())
			if (e.tag == 4)
				return e.content;
		return null;
	}

	int getInt() {
		for (Asn1Element e : items())
			if (e.tag == 2)
				return new BigInteger(e.content).intValue();
		return 0;
	}

	/** The first OID, looked for inside constructed elements too; "" when there is none. */
	String getOid() {
		List<Asn1Element> l = items();
		for (Asn1Element e : l)
			if (e.tag == 6)
				return OidElement.toText(e.content);
		for (Asn1Element e : l) {
			String s = (e.tag & 0x20) != 0 ? new DerWriter(e.content).getOid() : "";
			if (s.length() > 0)
				return s;
		}
		return "";
	}

	/** True when the bytes are exactly one SEQUENCE. */
	static boolean isValid(byte[] b) {
		try {
			return b != null && b.length > 1 && b[0] == 0x30 && Asn1Element.skip(b, 0) == b.length;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
