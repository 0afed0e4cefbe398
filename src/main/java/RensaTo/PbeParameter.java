package RensaTo;

/**
 * PKCS #12 PBE parameters: salt and iteration count.
 */
class PbeParameter extends Asn1Element {
	OctetStringValue salt = new OctetStringValue();
	IntegerDecoder iterationCount = new IntegerDecoder();

	PbeParameter() {
		tag = 0x30;
	}

	@Override
	protected void decodeValue() {
		decodeFields(salt, iterationCount);
	}
}
