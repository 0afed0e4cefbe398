package RensaTo;

/**
 * A certificate or key could not be made or checked.
 */
class CertException extends Exception {
	CertException(String message) {
		super(message);
	}
}
