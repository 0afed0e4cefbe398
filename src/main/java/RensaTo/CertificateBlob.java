package RensaTo;

/**
 * A certificate as PEM (or DER) bytes.
 */
public class CertificateBlob {
	private final byte[] encoded;

	public CertificateBlob(byte[] encoded) {
		this.encoded = encoded;
	}

	public byte[] getEncoded() {
		return encoded;
	}
}
