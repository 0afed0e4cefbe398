package RensaTo;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Hashtable;

/**
 * Key material on its way into a CryptoKey: the algorithm (1 RSA, 2 DSA, 3 EC, 4 EdDSA), the
 * RSA or DSA numbers as unsigned bytes (XML keys) or the JCA keys, and attributes read with the
 * key. Also the XML-DSig KeyInfo of an element (key name, RSA key value, X.509 data, retrieval
 * method), read by read.
 */
class KeyInfo {
	int algorithm;
	final RsaValues rsa = new RsaValues();
	final DsaValues dsa = new DsaValues();
	PrivateKey privateKey;
	PublicKey publicKey;
	Hashtable attributes = new Hashtable();

	TextBuffer keyName = new TextBuffer(), modulus = new TextBuffer(), exponent = new TextBuffer(),
		certificate = new TextBuffer(), issuerName = new TextBuffer(), serialNumber = new TextBuffer(),
		subjectName = new TextBuffer(), subjectKeyId = new TextBuffer(), retrievalUri = new TextBuffer();
	boolean hasKeyValue;

	boolean hasPrivateKey() {
		return privateKey != null || rsa.privateExponent != null || dsa.x != null;
	}

	void reset() {
		for (TextBuffer t : new TextBuffer[] { keyName, modulus, exponent, certificate, issuerName, serialNumber, subjectName, subjectKeyId, retrievalUri })
			t.clear();
		hasKeyValue = false;
	}

	/** Reads the ds:KeyInfo child of the element at path (names match without their prefixes). */
	void read(Object owner, XmlReader reader, String xml, String path, Object context, boolean strict) {
		reset();
		String k = path + "/KeyInfo";
		XmlSection.readValue(reader, k + "/KeyName", null, keyName);
		XmlSection.readValue(reader, k + "/KeyValue/RSAKeyValue/Modulus", null, modulus);
		XmlSection.readValue(reader, k + "/KeyValue/RSAKeyValue/Exponent", null, exponent);
		hasKeyValue = reader.exists(k + "/KeyValue");
		XmlSection.readValue(reader, k + "/X509Data/X509Certificate", null, certificate);
		XmlSection.readValue(reader, k + "/X509Data/X509IssuerSerial/X509IssuerName", null, issuerName);
		XmlSection.readValue(reader, k + "/X509Data/X509IssuerSerial/X509SerialNumber", null, serialNumber);
		XmlSection.readValue(reader, k + "/X509Data/X509SubjectName", null, subjectName);
		XmlSection.readValue(reader, k + "/X509Data/X509SKI", null, subjectKeyId);
		XmlSection.readValue(reader, k + "/RetrievalMethod", "URI", retrievalUri);
	}

	static class RsaValues {
		byte[] modulus, exponent, privateExponent, p, q, inverseQ;
	}

	static class DsaValues {
		byte[] p, q, g, y, x;
	}
}
