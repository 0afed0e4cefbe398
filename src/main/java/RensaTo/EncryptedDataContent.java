package RensaTo;

/**
 * PKCS #7 EncryptedData: version and the encrypted content info.
 */
class EncryptedDataContent extends Asn1Element {
	IntegerDecoder version = new IntegerDecoder();
	EncryptedContentInfo encryptedContentInfo = new EncryptedContentInfo();

	EncryptedDataContent() {
		tag = 0x30;
	}

	@Override
	protected void decodeValue() {
		decodeFields(version, encryptedContentInfo);
	}
}
