package RensaTo;

/**
 * PKCS #12 CertBag: certificate type and, under [0], the certificate octets.
 */
class CertBag extends Asn1Element {
	OidElement certId = new OidElement();
	TaggedElement certValue = new TaggedElement();

	CertBag() {
		tag = 0x30;
		certValue.inner = new OctetStringValue();
	}

	@Override
	protected void decodeValue() {
		decodeFields(certId, certValue);
	}
}
