package RensaTo;

/**
 * PKCS #8 PrivateKeyInfo (OneAsymmetricKey): version, algorithm, key octets and, when present,
 * the encoded [1] public key. Attributes are not kept.
 */
class PrivateKeyInfo extends Asn1Element {
	IntegerDecoder version = new IntegerDecoder();
	AlgorithmIdentifier privateKeyAlgorithm = new AlgorithmIdentifier();
	OctetStringValue privateKey = new OctetStringValue();
	byte[] publicKey;

	PrivateKeyInfo() {
		tag = 0x30;
	}

	@Override
	protected void decodeValue() {
		int p = decodeFields(version, privateKeyAlgorithm, privateKey);
		publicKey = null;
		while (p < content.length) {
			Asn1Element e = new Asn1Element();
			p = e.decode(content, p);
			if ((e.tag & 0x1F) == 1)
				publicKey = e.encode();
		}
	}

	@Override
	void write(DerWriter writer) {
		DerWriter w = new DerWriter();
		version.write(w);
		privateKeyAlgorithm.write(w);
		privateKey.write(w);
		if (publicKey != null)
			w.write(publicKey);
		w.writeTag(tag);
		writer.write(w.toByteArray());
	}
}
