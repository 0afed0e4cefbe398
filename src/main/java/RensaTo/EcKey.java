package RensaTo;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;

/**
 * An EC key on P-256 (curve 0), P-384 (1) or P-521 (2): public point and private value. Its
 * private key is handed out as an EcPrivateKeyImpl.
 */
class EcKey extends CryptoKey {
	int curve;
	BigInteger pointX, pointY, privateValue;

	EcKey(PrivateKey privateKey, PublicKey publicKey) {
		super(privateKey, publicKey);
		ECPublicKey k = (ECPublicKey) publicKey;
		int bits = k.getParams().getCurve().getField().getFieldSize();
		curve = bits <= 256 ? 0 : bits <= 384 ? 1 : 2;
		pointX = k.getW().getAffineX();
		pointY = k.getW().getAffineY();
		if (privateKey != null)
			privateValue = ((ECPrivateKey) privateKey).getS();
	}

	@Override
	int getAlgorithm() {
		return 3;
	}

	@Override
	PrivateKey getPrivateKey() {
		if (privateKey == null)
			return null;
		return new EcPrivateKeyImpl(privateValue, pointX, pointY, ((ECPublicKey) publicKey).getParams(), EcdsaKey.NAMES[curve]);
	}
}
