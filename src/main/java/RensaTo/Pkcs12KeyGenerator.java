package RensaTo;

/**
 * The PKCS #12 key derivation (RFC 7292 appendix B.2): key (ID 1) and IV (ID 2) from the
 * password as a BMPString with its two zero bytes at the end.
 */
class Pkcs12KeyGenerator {
	private byte[] salt = new byte[0];
	private byte[] password = new byte[2];
	private String hash = "SHA1";

	void setSalt(byte[] salt) {
		this.salt = salt;
	}

	void setHashAlgorithm(String hash) {
		this.hash = hash;
	}

	void setPassword(String pass) {
		// "\0" is the other empty form: no bytes at all, not even the two zero bytes (as in the JDK).
		if (pass.equals("\0")) {
			password = new byte[0];
			return;
		}
		password = new byte[pass.length() * 2 + 2];
		for (int i = 0; i < pass.length(); i++) {
			password[2 * i] = (byte) (pass.charAt(i) >> 8);
			password[2 * i + 1] = (byte) pass.charAt(i);
		}
	}

	byte[] deriveKey(int iterations, int length) {
		return derive(1, iterations, length);
	}

	byte[] deriveIv(int iterations, int length) {
		return derive(2, iterations, length);
	}

	private byte[] derive(int id, int iterations, int n) {
		Digest md = new Digest(hash);
		int v = 64;
		byte[] d = new byte[v];
		java.util.Arrays.fill(d, (byte) id);
		byte[] s = fill(salt, v), p = fill(password, v);
		byte[] in = new byte[s.length + p.length];
		System.arraycopy(s, 0, in, 0, s.length);
		System.arraycopy(p, 0, in, s.length, p.length);
		byte[] out = new byte[n];
		for (int done = 0; done < n;) {
			md.update(d, 0, v);
			md.update(in, 0, in.length);
			byte[] a = md.digest();
			for (int j = 1; j < iterations; j++) {
				md.update(a, 0, a.length);
				a = md.digest();
			}
			System.arraycopy(a, 0, out, done, Math.min(a.length, n - done));
			done += a.length;
			byte[] b = fill(a, v);
			for (int j = 0; j < in.length; j += v) {
				int carry = 1;
				for (int k = v - 1; k >= 0; k--) {
					int sum = (in[j + k] & 0xFF) + (b[k] & 0xFF) + carry;
					in[j + k] = (byte) sum;
					carry = sum >>> 8;
				}
			}
		}
		return out;
	}

	/** The data repeated to a whole number of blocks of v bytes (none for empty data). */
	private static byte[] fill(byte[] data, int v) {
		byte[] r = new byte[data.length == 0 ? 0 : (data.length + v - 1) / v * v];
		for (int i = 0; i < r.length; i++)
			r[i] = data[i % data.length];
		return r;
	}
}
