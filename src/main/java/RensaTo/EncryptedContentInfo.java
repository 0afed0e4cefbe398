package RensaTo;

/**
 * PKCS #7 EncryptedContentInfo: content type, encryption algorithm and the encrypted octets.
 */
class EncryptedContentInfo extends Asn1Element {
	OidElement contentType = new OidElement();
	AlgorithmIdentifier contentEncryptionAlgorithm = new AlgorithmIdentifier();
	OctetStringValue encryptedContent = new OctetStringValue();

	EncryptedContentInfo() {
		tag = 0x30;
	}

	@Override
	protected void decodeValue() {
		decodeFields(contentType, contentEncryptionAlgorithm, encryptedContent);
	}
}
