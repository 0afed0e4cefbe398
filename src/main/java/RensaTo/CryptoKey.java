package RensaTo;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * A key (pair) of the stores over JCA keys. getAlgorithm gives 1 RSA, 2 DSA, 3 EC, 4 EdDSA.
 */
abstract class CryptoKey {
	protected PrivateKey privateKey;
	protected PublicKey publicKey;

	CryptoKey(PrivateKey privateKey, PublicKey publicKey) {
		this.privateKey = privateKey;
		this.publicKey = publicKey;
	}

	abstract int getAlgorithm();

	PrivateKey getPrivateKey() {
		return privateKey;
	}

	PublicKey getPublicKey() {
		return publicKey;
	}

	/** The PKCS #8 private key, or the public key (SPKI) when there is no private part. */
	byte[] getKeyBlob() {
		return privateKey != null ? privateKey.getEncoded() : publicKey.getEncoded();
	}
}
