package RensaTo;

/**
 * PKCS #12 AuthenticatedSafe: a SEQUENCE OF ContentInfo.
 */
class AuthenticatedSafe extends Asn1List {
	AuthenticatedSafe() {
		super(0x30, ContentInfo::new);
	}
}
