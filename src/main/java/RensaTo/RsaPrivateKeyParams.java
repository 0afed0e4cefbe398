package RensaTo;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;

/**
 * An RSA key with its numbers; the private ones are null for a public key.
 */
class RsaPrivateKeyParams extends CryptoKey {
	BigInteger modulus, publicExponent, privateExponent, crtCoefficient, primeP, primeQ;

	RsaPrivateKeyParams(PrivateKey privateKey, PublicKey publicKey) {
		super(privateKey, publicKey);
		modulus = ((RSAPublicKey) publicKey).getModulus();
		publicExponent = ((RSAPublicKey) publicKey).getPublicExponent();
		if (privateKey instanceof RSAPrivateCrtKey) {
			RSAPrivateCrtKey k = (RSAPrivateCrtKey) privateKey;
			privateExponent = k.getPrivateExponent();
			crtCoefficient = k.getCrtCoefficient();
			primeP = k.getPrimeP();
			primeQ = k.getPrimeQ();
		}
	}

	@Override
	int getAlgorithm() {
		return 1;
	}
}
