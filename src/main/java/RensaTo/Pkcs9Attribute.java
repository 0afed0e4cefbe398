package RensaTo;

/**
 * PKCS #9 attribute: type and a SET of values.
 */
class Pkcs9Attribute extends Asn1Element {
	OidElement attrType = new OidElement();
	Asn1List attrValues = new Asn1List(0x31, Asn1Element::new);

	Pkcs9Attribute() {
		tag = 0x30;
	}

	@Override
	protected void decodeValue() {
		decodeFields(attrType, attrValues);
	}
}
