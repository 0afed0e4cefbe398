package RensaTo;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;

/**
 * A keyed cipher: process goes on with more data, doFinal ends it (and checks the padding).
 */
class CipherInstance {
	private final Cipher cipher;

	CipherInstance(Cipher cipher) {
		this.cipher = cipher;
	}

	byte[] process(byte[] data, int offset, int length) {
		byte[] r = cipher.update(data, offset, length);
		return r == null ? new byte[0] : r;
	}

	byte[] doFinal(byte[] data, int offset, int length) throws GeneralSecurityException {
		return cipher.doFinal(data, offset, length);
	}
}
