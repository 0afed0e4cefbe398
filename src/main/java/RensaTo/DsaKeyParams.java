package RensaTo;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;

/**
 * A DSA key with its numbers; x is null for a public key.
 */
class DsaKeyParams extends CryptoKey {
	BigInteger p, q, g, y, x;

	DsaKeyParams(PrivateKey privateKey, PublicKey publicKey) {
		super(privateKey, publicKey);
		DSAPublicKey k = (DSAPublicKey) publicKey;
		p = k.getParams().getP();
		q = k.getParams().getQ();
		g = k.getParams().getG();
		y = k.getY();
		if (privateKey != null)
			x = ((DSAPrivateKey) privateKey).getX();
	}

	@Override
	int getAlgorithm() {
		return 2;
	}
}
