package RensaTo;

/**
 * Ciphers and digests by short name ("aes", "3des", "des", "rc2"; "sha1", "sha256", "sha512",
 * "md5") over the JCE. Mode 0 is ECB, 3 CTR, and 1 and 2 are both CBC, the code the OpenSSH
 * and the PKCS #12 callers give; operation 1 encrypts; padding 1 is PKCS #5, else none.
 */
class CryptoFactory {
	static CipherEngine createCipher(String name) {
		return new CipherEngine(name);
	}

	static void setMode(CipherEngine cipher, int mode) {
		cipher.mode = mode == 0 ? "ECB" : mode == 3 ? "CTR" : "CBC";
	}

	static void setOperation(CipherEngine cipher, int operation) {
		cipher.encrypt = operation == 1;
	}

	static void setPadding(CipherEngine cipher, int padding) {
		cipher.padding = padding == 1 ? "PKCS5Padding" : "NoPadding";
	}

	static void setEffectiveKeyBits(CipherEngine cipher, int bits) {
		cipher.effectiveBits = bits;
	}

	static Digest createDigest(String name) {
		return new Digest(name);
	}

	static byte[] doFinal(Digest digest) {
		return digest.digest();
	}

	static void randomBytes(byte[] buffer) {
		new SecureRandomSource().fillBytes(buffer);
	}
}
