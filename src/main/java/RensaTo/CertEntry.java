package RensaTo;

/**
 * A certificate in a store: holder and subject, or for PKCS #12 the certificate with its
 * localKeyId (hex) and friendlyName. Thumbprints are lower-case hex over the DER.
 */
class CertEntry {
	CertHolder holder;
	String subject = "";
	boolean selfSigned;
	byte[] rawData;
	CertHolder certificate;
	String localKeyId = "";
	String friendlyName = "";

	String md5Thumbprint() {
		return CryptoUtil.hashHex("MD5", holder.getEncoded());
	}

	String sha1Thumbprint() {
		return CryptoUtil.hashHex("SHA1", holder.getEncoded());
	}

	String sha256Thumbprint() {
		return CryptoUtil.hashHex("SHA256", holder.getEncoded());
	}
}
