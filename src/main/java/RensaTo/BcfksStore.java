package RensaTo;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Vector;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * A BCFKS key store read with Bouncy Castle. Its certificates are listed; one key entry at a
 * time is selected (the first at load), and getKeyInfo gives that key with its certificate's
 * public key.
 */
class BcfksStore {
	private KeyStore store;
	private char[] password;
	private KeyInfo keyInfo;

	/** Any failure, a wrong password included, gives an ArchiveException. */
	void load(byte[] data, String pass) {
		try {
			password = (pass == null ? "" : pass).toCharArray();
			store = KeyStore.getInstance("BCFKS", new BouncyCastleProvider());
			store.load(new ByteArrayInputStream(data), password);
			for (String alias : Collections.list(store.aliases()))
				if (keyInfo == null && store.isKeyEntry(alias))
					selectAlias(alias);
		} catch (Exception e) {
			throw new ArchiveException(e, 271, ArchiveException.getErrorMessage(e));
		}
	}

	KeyInfo getKeyInfo() {
		return keyInfo;
	}

	/** The certificates of all entries, as BcfksEntry items. */
	Vector getCertificates() {
		Vector r = new Vector();
		try {
			for (String alias : Collections.list(store.aliases())) {
				Certificate c = store.getCertificate(alias);
				if (c != null) {
					BcfksEntry e = new BcfksEntry();
					e.certificate = new CertHolder();
					e.certificate.decode(c.getEncoded());
					r.add(e);
				}
			}
		} catch (Exception e) {
			throw new ArchiveException(e, 271, ArchiveException.getErrorMessage(e));
		}
		return r;
	}

	/** Selects the key entry of that alias, or of the certificate with that subject. */
	void selectAlias(String name) {
		try {
			for (String alias : Collections.list(store.aliases())) {
				Certificate c = store.getCertificate(alias);
				boolean bySubject = c instanceof X509Certificate && ((X509Certificate) c).getSubjectX500Principal().toString().equals(name);
				Key k = alias.equals(name) || bySubject ? store.getKey(alias, password) : null;
				if (k instanceof PrivateKey) {
					keyInfo = new KeyInfo();
					CryptoUtil.loadKeyInfo(keyInfo, 0, k.getEncoded());
					return;
				}
			}
		} catch (Exception e) {
			throw new ArchiveException(e, 271, ArchiveException.getErrorMessage(e));
		}
	}
}
