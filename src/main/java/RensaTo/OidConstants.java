/*
 * Holds only static byte tables and no logic: four short id lists for hash, public-key, cipher and
 * compression choices, and fixed byte encodings of the object identifiers named in their comments
 * below.
 */
package RensaTo;

class OidConstants
{
	/**
	 * Entries are single bytes kept in the order written; this class gives them no meaning, which
	 * is left to the code that reads them.
	 */
	public static final byte HASH_IDS[] = {
		0x02, 0x08,
		0x09, 0x0A,
		0x0B, 0x01,
		0x03
	};
	public static final byte PUBLIC_KEY_IDS[] = {
		0x01, 0x10,
		0x11, 0x13,
		0x16
	};
	public static final byte CIPHER_IDS[] = {
		0x03, 0x02,
		0x09, 0x08,
		0x07, 0x04,
		0x0a, 0x01
	};
	public static final byte COMPRESSION_IDS[] = {
		0x01, 0x02,
		0x03, 0x00
	};

	/**
	 * Encoded OID 1.2.840.10045.3.1.7.
	 */
	public static final byte[] P256_OID = {
		(byte)0x2A, (byte)0x86, (byte)0x48, (byte)0xCE, (byte)0x3D,
		(byte)0x03, (byte)0x01, (byte)0x07
	};

	/**
	 * Encoded OID 1.3.132.0.34.
	 */
	public static final byte[] P384_OID = {
		(byte)0x2B, (byte)0x81, (byte)0x04, (byte)0x00, (byte)0x22
	};
	/**
	 * Encoded OID 1.3.132.0.35.
	 */
	public static final byte[] P521_OID = {
		(byte)0x2B, (byte)0x81, (byte)0x04, (byte)0x00, (byte)0x23
	};
	/**
	 * Encoded OID 1.3.132.0.10.
	 */
	public static final byte[] SECP256K1_OID = {
		(byte)0x2B, (byte)0x81, (byte)0x04, (byte)0x00, (byte)0x0A
	};
	/**
	 * Encoded OID 1.3.6.1.4.1.11591.15.1.
	 */
	public static final byte[] ED25519_OID = new byte[]{
		0x2b, 0x06, 0x01, 0x04, 0x01,
		(byte)0xda, 0x47, 0x0f, 0x01
	};
	/**
	 * Encoded OID 1.3.6.1.4.1.3029.1.5.1.
	 */
	public static final byte[] CURVE25519_OID = new byte[]{
		0x2b, 0x06, 0x01, 0x04, 0x01,
		(byte)0x97, 0x55, 0x01, 0x05, 0x01
	};
}
