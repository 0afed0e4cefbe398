/*
 * Maps a cipher name to a JCA algorithm and builds a keyed javax.crypto Cipher. Callers set mode,
 * padding, direction and RC2 effective bits on the fields before calling init.
 */
package RensaTo;

import java.security.GeneralSecurityException;
import java.security.spec.AlgorithmParameterSpec;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A cipher set up through CryptoFactory; init gives an instance keyed for use. A two-key (16
 * byte) 3DES key is used as K1 K2 K1.
 */
class CipherEngine {
	final String algorithm;
	String mode = "CBC";
	String padding = "NoPadding";
	boolean encrypt;
	/**
	 * Read only for RC2 outside ECB; it stays 0 unless set.
	 */
	int effectiveBits;

	CipherEngine(String name) {
		// Matches "3des" and "rc2" in any case; any other name is upper-cased, so "aes" becomes
		// "AES".
		algorithm = name.equalsIgnoreCase("3des") ? "DESede" : name.equalsIgnoreCase("rc2") ? "RC2" : name.toUpperCase();
	}

	CipherInstance init(byte[] key, byte[] iv) {
		try {
			if (algorithm.equals("DESede") && key.length == 16) {
				// For a 16-byte key, bytes 0 to 15 are copied first, then bytes 0 to 7 again into
				// slots 16 to 23, which gives 24 bytes.
				byte[] k = new byte[24];
				System.arraycopy(key, 0, k, 0, 16);
				System.arraycopy(key, 0, k, 16, 8);
				key = k;
			}
			Cipher c = Cipher.getInstance(algorithm + "/" + mode + "/" + padding);
			// ECB gets no parameter spec, so iv is not read there.
			AlgorithmParameterSpec p = mode.equals("ECB") ? null
				: algorithm.equals("RC2") ? new RC2ParameterSpec(effectiveBits, iv) : new IvParameterSpec(iv);
			c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, algorithm), p);
			return new CipherInstance(c);
		} catch (GeneralSecurityException e) {
			// Any GeneralSecurityException, such as an unknown transformation or a bad key or IV
			// length, comes out as an unchecked ArchiveException.
			throw new ArchiveException(e);
		}
	}
}
