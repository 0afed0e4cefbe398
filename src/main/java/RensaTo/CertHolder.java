package RensaTo;

import java.security.cert.CertificateEncodingException;

/**
 * A certificate: decode takes DER or PEM bytes; x509 holds its parts.
 */
class CertHolder {
	X509Structure x509;

	void decode(byte[] data) {
		x509 = new X509Structure(CryptoUtil.toX509Certificate(data));
	}

	byte[] getEncoded() {
		try {
			return x509.cert.getEncoded();
		} catch (CertificateEncodingException e) {
			throw new ArchiveException(e);
		}
	}
}
