package RensaTo;

/**
 * A certificate of a BCFKS store.
 */
class BcfksEntry {
	CertHolder certificate;
}
