/*
 * Wraps a JDK EdDSA public key, passing every interface call through to it, and adds getKeyBytes
 * to cut the raw key from its encoded form.
 */
package RensaTo;

import java.security.interfaces.EdECPublicKey;
import java.security.spec.EdECPoint;
import java.security.spec.NamedParameterSpec;
import java.util.Arrays;

/**
 * An EdDSA public key that also gives its raw bytes (32 for Ed25519, 57 for Ed448).
 */
class EdPublicKey implements EdECPublicKey {
	private final EdECPublicKey key;

	EdPublicKey(EdECPublicKey key) {
		this.key = key;
	}

	byte[] getKeyBytes() {
		byte[] e = key.getEncoded();
		// Keeps only the last n bytes of the encoding; a parameter name other than Ed448 is taken
		// as 32 bytes.
		int n = getParams().getName().equals("Ed448") ? 57 : 32;
		return Arrays.copyOfRange(e, e.length - n, e.length);
	}

	public EdECPoint getPoint() {
		return key.getPoint();
	}

	public NamedParameterSpec getParams() {
		return key.getParams();
	}

	public String getAlgorithm() {
		return key.getAlgorithm();
	}

	public String getFormat() {
		return key.getFormat();
	}

	public byte[] getEncoded() {
		return key.getEncoded();
	}
}
