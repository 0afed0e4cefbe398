/*
 * Decrypts a whole buffer in one call with RC4, using the JDK's ARCFOUR cipher and the given key.
 */
package RensaTo;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * RC4 (the JDK's ARCFOUR).
 */
class Rc4 {
	static byte[] decrypt(byte[] data, byte[] key) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("ARCFOUR");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
		return c.doFinal(data);
	}
}
