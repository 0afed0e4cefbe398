package RensaTo;

import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.crypto.params.Ed448PrivateKeyParameters;

/**
 * Raw values of an EC or EdDSA key by curve: 0 P-256, 1 P-384, 2 P-521, 3 Ed25519, 4 Ed448.
 * x, y (or publicX, publicY) are the public point, privateValue the EC scalar; for EdDSA
 * privateKey is the seed and publicKey, made by computePublicKey, the BIT STRING content (a zero
 * byte, then the public key).
 */
class EcdsaKey {
	static final String[] NAMES = { "secp256r1", "secp384r1", "secp521r1", "Ed25519", "Ed448" };
	static final String[] OIDS = { "1.2.840.10045.3.1.7", "1.3.132.0.34", "1.3.132.0.35", "1.3.101.112", "1.3.101.113" };
	private static final int[] SIZES = { 32, 48, 66, 32, 57 };

	int curve;
	byte[] x, y, publicX, publicY, privateValue, privateKey, publicKey;

	void setCurve(String oid) {
		curve = java.util.Arrays.asList(OIDS).indexOf(oid);
	}

	void setCurveName(String name) {
		curve = java.util.Arrays.asList(NAMES).indexOf(name);
	}

	int getFieldSize() {
		if (curve < 0)
			throw new ArchiveException(283, "Unsupported algorithm.");
		return SIZES[curve];
	}

	byte[] encodePoint(boolean compressed) {
		int n = getFieldSize();
		byte[] px = x != null ? x : publicX, py = y != null ? y : publicY;
		byte[] r = new byte[compressed ? n + 1 : 2 * n + 1];
		r[0] = (byte) (compressed ? 2 + (py[n - 1] & 1) : 4);
		System.arraycopy(normalize(px, n), 0, r, 1, n);
		if (!compressed)
			System.arraycopy(normalize(py, n), 0, r, n + 1, n);
		return r;
	}

	void computePublicKey() {
		byte[] pub = curve == 3 ? new Ed25519PrivateKeyParameters(privateKey, 0).generatePublicKey().getEncoded()
			: new Ed448PrivateKeyParameters(privateKey, 0).generatePublicKey().getEncoded();
		publicKey = new byte[pub.length + 1];
		System.arraycopy(pub, 0, publicKey, 1, pub.length);
	}

	/** The value left-padded with zeros, or with its leading bytes cut, to size bytes. */
	static byte[] normalize(byte[] value, int size) {
		byte[] r = new byte[size];
		int n = Math.min(size, value.length);
		System.arraycopy(value, value.length - n, r, size - n, n);
		return r;
	}

	static byte[] padTo(byte[] value, int size) {
		return normalize(value, size);
	}
}
