package RensaTo;

/**
 * ASN.1 INTEGER of any size; value holds its big-endian bytes.
 */
class IntegerElement extends Asn1Element {
	IntegerElement() {
		tag = 2;
	}
}
