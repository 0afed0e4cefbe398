package RensaTo;

/**
 * PKCS #12 SafeBag: the bag type, its value (key bag, shrouded key bag or certificate bag;
 * other kinds stay plain elements) and its attributes.
 */
class SafeBag extends Asn1Element {
	OidElement bagId = new OidElement();
	TaggedElement bagValue = new TaggedElement();
	Asn1List bagAttributes = new Asn1List(0x31, Pkcs9Attribute::new);

	SafeBag() {
		tag = 0x30;
	}

	@Override
	protected void decodeValue() {
		int p = bagId.decode(content, 0);
		if (bagId.id.equals("1.2.840.113549.1.12.10.1.1"))
			bagValue.inner = new KeyBag();
		else if (bagId.id.equals("1.2.840.113549.1.12.10.1.2"))
			bagValue.inner = new EncryptedPrivateKeyInfo();
		else if (bagId.id.equals("1.2.840.113549.1.12.10.1.3"))
			bagValue.inner = new CertBag();
		bagAttributes.decode(content, bagValue.decode(content, p));
	}
}
