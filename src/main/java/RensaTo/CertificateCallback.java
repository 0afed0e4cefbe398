package RensaTo;

/**
 * Told of each certificate of a store: its PEM text, subject, issuer, serial number (hex) and
 * whether the store holds its private key.
 */
public interface CertificateCallback {
	void onCertificate(String pem, String subject, String issuer, String serialNumber, boolean hasPrivateKey) throws Exception;

	default void onCertificate(byte[] pem, String subject, String issuer, String serialNumber, boolean hasPrivateKey) throws Exception {
		onCertificate(StringUtil2.toText(pem), subject, issuer, serialNumber, hasPrivateKey);
	}
}
