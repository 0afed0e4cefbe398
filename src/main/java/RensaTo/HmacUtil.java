package RensaTo;

import com.jcraft.jsch.jbcrypt.BCrypt;

/**
 * The bcrypt hash of OpenSSH's bcrypt_pbkdf (jsch's BCrypt does the work).
 */
class HmacUtil {
	static void bcryptHash(byte[] sha2pass, byte[] sha2salt, byte[] out) {
		new BCrypt().hash(sha2pass, sha2salt, out);
	}
}
