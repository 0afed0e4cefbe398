package RensaTo;

/**
 * Encodes an EC private key as PKCS #8, with the SEC 1 key inside holding the public point.
 */
class KeyEncoder {
	EcdsaKey key;

	byte[] encode() {
		DerWriter sec1 = new DerWriter();
		sec1.writeInteger(1, 2);
		sec1.writeTagged(key.privateValue, 4);
		byte[] point = key.encodePoint(false);
		byte[] bits = new byte[point.length + 1];
		System.arraycopy(point, 0, bits, 1, point.length);
		sec1.writeTagged(DerWriter.tlv(3, bits), 0xA1);
		sec1.writeTag(0x30);
		PrivateKeyInfo info = new PrivateKeyInfo();
		info.privateKeyAlgorithm.algorithm.id = "1.2.840.10045.2.1";
		OidElement curve = new OidElement();
		curve.id = EcdsaKey.OIDS[key.curve];
		info.privateKeyAlgorithm.parameters = curve;
		info.privateKey.value = sec1.toByteArray();
		return info.encode();
	}
}
