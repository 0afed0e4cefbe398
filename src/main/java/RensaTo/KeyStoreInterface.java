/*
 * Declares what each certificate or key store offers: loading from bytes with a type code and
 * password, finding certificates by thumbprint, issuer and serial, or key, and reading, writing
 * and deleting private keys by alias. KeyStoreFactory calls load on a new store before returning
 * it, so the lookups run on a loaded store.
 */
package RensaTo;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The common face of the certificate and key stores; KeyStoreFactory opens them by type.
 */
public interface KeyStoreInterface {
	/**
	 * type is the index into KeyStoreFactory's type table, such as 2 for PFXFILE.
	 */
	void load(int type, byte[] data, String password);

	void reset();

	Hashtable getAttributes();

	CertificateInfo findCertificate(String thumbprint);

	CertificateInfo findCertificateByIssuer(String issuer, String serialNumber);

	CertificateInfo findCertificateByKey(String keyName, byte[] encoded);

	void deleteKey(String alias);

	PrivateKey getPrivateKey(String alias);

	PublicKey getPublicKey(String alias, byte[] encoded);

	String getPublicKeyPem(String alias, byte[] encoded);

	String getPrivateKeyPem(String alias);

	boolean hasPrivateKey(String alias);

	String getPrivateKeyAlias(String alias);

	int getKeyType();

	CertificateBlob[] getCertificateChain(String subject);

	void enumerateCertificates(CertificateCallback callback) throws Exception;

	Certificate[] getX509CertificateChain(String subject);

	void setKeyEntry(String alias, Certificate cert, PrivateKey key, String keyPassword, Certificate[] chain);

	void setKeyEntryExtended(String alias, int keyType, int keyUsage, int keyOptions, CertificateBlob certificate, CertificateInfo privateKey, Vector certificateChain, String password, int providerLength, String provider, String signatureSubject);

	X509Certificate getX509Certificate();

	void setX509Certificate(X509Certificate cert);
}
