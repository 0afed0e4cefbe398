package RensaTo;

/**
 * PKCS #8 EncryptedPrivateKeyInfo: encryption algorithm and the encrypted key.
 */
class EncryptedPrivateKeyInfo extends Asn1Element {
	AlgorithmIdentifier encryptionAlgorithm = new AlgorithmIdentifier();
	OctetStringValue encryptedData = new OctetStringValue();

	EncryptedPrivateKeyInfo() {
		tag = 0x30;
	}

	@Override
	protected void decodeValue() {
		decodeFields(encryptionAlgorithm, encryptedData);
	}
}
