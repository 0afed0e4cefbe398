/*
 * Wraps a JDK EdDSA private key, passing every interface call through to it, and adds getKeyBytes
 * for the raw seed.
 */
package RensaTo;

import java.security.interfaces.EdECPrivateKey;
import java.security.spec.NamedParameterSpec;
import java.util.Optional;

/**
 * An EdDSA private key that also gives its raw bytes (the seed).
 */
class EdPrivateKey implements EdECPrivateKey {
	private final EdECPrivateKey key;

	EdPrivateKey(EdECPrivateKey key) {
		this.key = key;
	}

	/**
	 * Optional.get throws NoSuchElementException when the wrapped key returns no bytes.
	 */
	byte[] getKeyBytes() {
		return key.getBytes().get();
	}

	public Optional<byte[]> getBytes() {
		return key.getBytes();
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
