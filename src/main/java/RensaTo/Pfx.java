package RensaTo;

/**
 * PKCS #12 PFX: version and the authenticated safe; the MAC that may follow is not read.
 */
class Pfx extends Asn1Element {
	IntegerDecoder version = new IntegerDecoder();
	ContentInfo authSafe = new ContentInfo();

	Pfx() {
		tag = 0x30;
	}

	@Override
	protected void decodeValue() {
		decodeFields(version, authSafe);
	}
}
