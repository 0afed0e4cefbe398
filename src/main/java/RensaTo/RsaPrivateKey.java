package RensaTo;

/**
 * PKCS #1 RSAPrivateKey.
 */
class RsaPrivateKey extends Asn1Element {
	IntegerElement version = new IntegerElement(), modulus = new IntegerElement(), publicExponent = new IntegerElement(),
		privateExponent = new IntegerElement(), prime1 = new IntegerElement(), prime2 = new IntegerElement(),
		exponent1 = new IntegerElement(), exponent2 = new IntegerElement(), coefficient = new IntegerElement();

	RsaPrivateKey() {
		tag = 0x30;
	}

	@Override
	protected void decodeValue() {
		decodeFields(version, modulus, publicExponent, privateExponent, prime1, prime2, exponent1, exponent2, coefficient);
	}
}
