/*
 * Holds what a store reports about one certificate. Every field is written through its own setter,
 * but only the encoded bytes, key blob, subject, issuer, serial number and SHA-1 thumbprint can be
 * read back. Setters keep the arrays and the Vector they are given rather than copies, so a caller
 * that changes one afterwards changes what this object holds.
 */
package RensaTo;

import java.util.Vector;

/**
 * What a store found: the certificate (or public key) and its details. The key blob, when set,
 * is the PKCS #8 private key that setKeyEntryExtended writes with the certificate.
 */
public class CertificateInfo {
	/**
	 * The encoded bytes start as SecurityBase.emptyBytes, while keyBlob and rawData stay null
	 * until set, so getKeyBlob returns null when no private key came with the certificate.
	 */
	private byte[] encoded = SecurityBase.emptyBytes, keyBlob, rawData;
	/**
	 * Every text field starts as "", so a getter gives "" rather than null until something is set.
	 */
	private String publicKeyAlgorithm = "", thumbprintMD5 = "", thumbprintSHA1 = "", thumbprintSHA256 = "", effectiveDate = "",
		expirationDate = "", issuer = "", issuerCanonical = "", subject = "", subjectCanonical = "", serialNumber = "",
		signatureAlgorithm = "", storeAlias = "", version = "";
	/**
	 * Starts as an empty Vector; setExtensions replaces the reference rather than adding to it.
	 */
	private Vector extensions = new Vector();
	/**
	 * Stays 0 until setKeySize is called.
	 */
	private int keySize;
	private boolean selfSigned;

	public byte[] getEncoded() { return encoded; }
	public void setEncoded(byte[] v) { encoded = v; }
	public byte[] getKeyBlob() { return keyBlob; }
	public void setKeyBlob(byte[] v) { keyBlob = v; }
	public String getSubject() { return subject; }
	public void setSubject(String v) { subject = v; }
	public String getIssuer() { return issuer; }
	public void setIssuer(String v) { issuer = v; }
	public String getSerialNumber() { return serialNumber; }
	public void setSerialNumber(String v) { serialNumber = v; }
	public String getThumbprintSHA1() { return thumbprintSHA1; }
	public void setThumbprintSHA1(String v) { thumbprintSHA1 = v; }
	public void setThumbprintMD5(String v) { thumbprintMD5 = v; }
	public void setThumbprintSHA256(String v) { thumbprintSHA256 = v; }
	public void setPublicKeyAlgorithm(String v) { publicKeyAlgorithm = v; }
	public void setEffectiveDate(String v) { effectiveDate = v; }
	public void setExpirationDate(String v) { expirationDate = v; }
	public void setExtensions(Vector v) { extensions = v; }
	public void setIssuerCanonical(String v) { issuerCanonical = v; }
	public void setSubjectCanonical(String v) { subjectCanonical = v; }
	public void setSignatureAlgorithm(String v) { signatureAlgorithm = v; }
	public void setStoreAlias(String v) { storeAlias = v; }
	public void setVersion(String v) { version = v; }
	public void setKeySize(int v) { keySize = v; }
	public void setRawData(byte[] v) { rawData = v; }
	public void setSelfSigned(boolean v) { selfSigned = v; }
}
