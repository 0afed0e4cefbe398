/*
 * Converts an OBJECT IDENTIFIER between its DER content bytes and dotted text: decodeValue runs
 * toText on the content and write runs toBytes on id, so the two must stay inverse. Each arc is
 * base-128, with the high bit set on every byte but its last, and the first two arcs share one
 * value.
 */
package RensaTo;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 * ASN.1 OBJECT IDENTIFIER; id is its dotted text.
 */
class OidElement extends Asn1Element {
	String id = "";

	OidElement() {
		tag = 6;
	}

	@Override
	protected void decodeValue() {
		id = toText(content);
	}

	@Override
	void write(DerWriter writer) {
		writer.writeTagged(toBytes(id), tag);
	}

	static String toText(byte[] b) {
		StringBuilder sb = new StringBuilder();
		BigInteger v = BigInteger.ZERO;
		for (int i = 0; i < b.length; i++) {
			v = v.shiftLeft(7).or(BigInteger.valueOf(b[i] & 0x7F));
			if ((b[i] & 0x80) == 0) {
				if (sb.length() == 0) {
					// A first value of 80 or more means arc 2, and the rest goes to the second
					// arc; for example 0x2A = 42 gives 42/40 = 1 and 42 - 40 = 2, so the text is
					// 1.2.
					int first = v.compareTo(BigInteger.valueOf(80)) >= 0 ? 2 : v.intValue() / 40;
					sb.append(first).append('.').append(v.subtract(BigInteger.valueOf(first * 40)));
				} else
					sb.append('.').append(v);
				v = BigInteger.ZERO;
			}
		}
		return sb.toString();
	}

	static byte[] toBytes(String id) {
		String[] p = id.split("\\.");
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int i = 1; i < p.length; i++) {
			BigInteger v = new BigInteger(p[i]);
			if (i == 1)
				v = v.add(BigInteger.valueOf(40L * Integer.parseInt(p[0])));
			// This is seven bits per byte, with at least one byte so that 0 is written. For
			// example v = 840 has 10 bits, so n = 2 and the bytes are 0x86 0x48.
			int n = Math.max(1, (v.bitLength() + 6) / 7);
			for (int k = n - 1; k >= 0; k--)
				o.write(v.shiftRight(7 * k).intValue() & 0x7F | (k > 0 ? 0x80 : 0));
		}
		return o.toByteArray();
	}
}
