package RensaTo;

import java.io.ByteArrayOutputStream;

/**
 * OCTET STRING, also under an implicit [n] tag or in the constructed form BER allows; value
 * holds the octets.
 */
class OctetStringValue extends Asn1Element {
	OctetStringValue() {
		tag = 4;
	}

	@Override
	protected boolean accepts(int t) {
		return t == 4 || t == 0x24 || (t & 0xC0) == 0x80;
	}

	@Override
	protected void decodeValue() {
		if ((tag & 0x20) != 0) {
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			for (int p = 0; p < content.length;) {
				OctetStringValue s = new OctetStringValue();
				p = s.decode(content, p);
				if (!s.decoded)
					throw new DecodeException(446, "Error decoding.");
				o.write(s.value, 0, s.value.length);
			}
			value = o.toByteArray();
		}
	}

	@Override
	void write(DerWriter writer) {
		writer.writeTagged(value, 4);
	}
}
