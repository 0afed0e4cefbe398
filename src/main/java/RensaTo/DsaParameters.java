package RensaTo;

/**
 * DSA domain parameters p, q, g.
 */
class DsaParameters extends Asn1Element {
	IntegerElement p = new IntegerElement(), q = new IntegerElement(), g = new IntegerElement();

	DsaParameters() {
		tag = 0x30;
	}

	@Override
	protected void decodeValue() {
		decodeFields(p, q, g);
	}
}
