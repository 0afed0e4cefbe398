package RensaTo;

import java.util.Arrays;
import java.util.Base64;

/**
 * Opens a certificate or key store by the type names of OAuthJWTCertType: PFXFILE / PFXBLOB
 * (PKCS #12, where any alias gives the first key), PEMKEY_FILE / _BLOB, PUBLIC_KEY_FILE / _BLOB,
 * SSHPUBLIC_KEY_FILE / _BLOB, XMLFILE / XMLBLOB (.NET XML keys), GOOGLEJSON / GOOGLEJSONBLOB
 * (service-account JSON keys), BCFKSFILE / BCFKSBLOB and PPKFILE / PPKBLOB. A *FILE value is a
 * path; a *BLOB value is the data, as text or, for PFX and BCFKS, as base64. The Windows, JKS and
 * P7B kinds are not supported (702).
 */
public class KeyStoreFactory {
	private static final String[] TYPES = { "USER", "MACHINE", "PFXFILE", "PFXBLOB", "JKSFILE", "JKSBLOB", "PEMKEY_FILE", "PEMKEY_BLOB",
		"PUBLIC_KEY_FILE", "PUBLIC_KEY_BLOB", "SSHPUBLIC_KEY_BLOB", "P7BFILE", "P7BBLOB", "SSHPUBLIC_KEY_FILE", "PPKFILE", "PPKBLOB",
		"XMLFILE", "XMLBLOB", "GOOGLEJSON", "GOOGLEJSONBLOB", "BCFKSFILE", "BCFKSBLOB", "PKCS11" };

	/** The store type code of a type name, -1 for an unknown name. */
	public static int typeCode(String type) {
		return Arrays.asList(TYPES).indexOf(type == null ? "" : type.toUpperCase());
	}

	public static KeyStoreInterface open(String type, String value, String password) {
		int code = typeCode(type);
		if (code < 2 || code == 4 || code == 5 || code == 11 || code == 12)
			throw new ArchiveException(702, "Certificate store type " + type + " is not supported.");
		String pass = password == null ? "" : password;
		byte[] data = StringUtil2.getBytes(value);
		if (code == 2 || code == 3) {
			Pkcs12KeyStore p12 = new Pkcs12KeyStore(true);
			p12.load(code, data, pass);
			return p12;
		}
		if (code == 6 || code == 8 || code == 13 || code == 14 || code == 16 || code == 18 || code == 20) {
			data = CryptoUtil.readFile(value);
			if (data == null)
				throw new ArchiveException(271, "Cannot open certificate store: the file " + value + " was not found.");
			data = StringUtil2.getBytes(Base64.getEncoder().encodeToString(data));
		} else if (code == 21)
			data = CryptoUtil.base64Decode(value);
		CertificateStore store = new CertificateStore();
		store.load(code, data, pass);
		return store;
	}

	/**
	 * The store's private key (for alias) as an OpenSSH private key file: aes256-cbc with the
	 * bcrypt KDF, or unencrypted when the password is empty.
	 */
	public static String writeOpenSshKey(KeyStoreInterface store, String alias, String password, String comment) {
		KeyInfo ki = new KeyInfo();
		CryptoUtil.loadKeyInfo(ki, 0, store.getPrivateKey(alias).getEncoded());
		return StringUtil2.toText(StringUtil2.pemEncode(CertificateStore.encodeOpenSshKey(CryptoUtil.createKey(ki, ""), password, comment), "OPENSSH PRIVATE KEY"));
	}
}
