package RensaTo;

/**
 * PKCS #12 SafeContents: a SEQUENCE OF SafeBag.
 */
class SafeContents extends Asn1List {
	SafeContents() {
		super(0x30, SafeBag::new);
	}
}
