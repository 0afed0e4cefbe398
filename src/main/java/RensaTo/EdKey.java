package RensaTo;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.EdECPrivateKey;
import java.security.interfaces.EdECPublicKey;

/**
 * An EdDSA key: curveType 3 is Ed25519, 4 Ed448. Its keys are handed out as EdPublicKey and
 * EdPrivateKey, which give the raw key bytes.
 */
class EdKey extends CryptoKey {
	int curveType;

	EdKey(PrivateKey privateKey, PublicKey publicKey) {
		super(privateKey, publicKey);
		curveType = publicKey.getAlgorithm().equals("Ed448") || ((EdECPublicKey) publicKey).getParams().getName().equals("Ed448") ? 4 : 3;
	}

	@Override
	int getAlgorithm() {
		return 4;
	}

	@Override
	PrivateKey getPrivateKey() {
		return privateKey == null ? null : new EdPrivateKey((EdECPrivateKey) privateKey);
	}

	@Override
	PublicKey getPublicKey() {
		return new EdPublicKey((EdECPublicKey) publicKey);
	}
}
