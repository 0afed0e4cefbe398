/*
 * Wraps a JDK MessageDigest picked by a loose name: the name is upper-cased, and SHA followed by a
 * digit gets a hyphen, so sha512 becomes SHA-512.
 */
package RensaTo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A message digest by short name ("sha512", "SHA1", "md5", ...).
 */
class Digest {
	private final MessageDigest md;

	Digest(String name) {
		try {
			md = MessageDigest.getInstance(name.toUpperCase().replaceFirst("^SHA-?(\\d)", "SHA-$1"));
		} catch (NoSuchAlgorithmException e) {
			// An unknown algorithm fails at construction.
			throw new ArchiveException(e);
		}
	}

	void reset() {
		md.reset();
	}

	void update(byte[] data, int offset, int length) {
		md.update(data, offset, length);
	}

	byte[] digest() {
		return md.digest();
	}
}
