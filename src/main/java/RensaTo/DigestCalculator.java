package RensaTo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A message digest named as SFTP names hashes ("md5", "sha1", "sha256", ...) or as the JDK does.
 */
public class DigestCalculator {
	private final MessageDigest md;

	public DigestCalculator(String name) {
		String n = name.toLowerCase();
		try {
			md = MessageDigest.getInstance(n.startsWith("sha") && !n.contains("-") ? "SHA-" + n.substring(3) : n);
		} catch (NoSuchAlgorithmException e) {
			throw new ArchiveException(305, "Unsupported hash algorithm: " + name + ".");
		}
	}

	public void update(byte[] b, int off, int len) {
		md.update(b, off, len);
	}

	public byte[] digest() {
		return md.digest();
	}
}
