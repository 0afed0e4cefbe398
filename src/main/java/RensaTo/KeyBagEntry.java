package RensaTo;

/**
 * A private key of a PKCS #12 store, still encrypted (encryptedKey) or plain (plainKey).
 */
class KeyBagEntry {
	String localKeyId = "";
	String friendlyName = "";
	EncryptedPrivateKeyInfo encryptedKey;
	PrivateKeyInfo plainKey;
}
