package RensaTo;

import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * XML signature manifests and XML encryption elements: checks or fills the reference digests of
 * each ds:Manifest (ManifestVerifier), and reads the fields of an xenc:EncryptedData or
 * EncryptedKey element (XmlEncryptionBuilder).
 */
public class XmlSecurity {
	private static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";

	/**
	 * Checks the digests of the references of every ds:Manifest in the document (of ds:SignedInfo
	 * when there is no Manifest). A mismatch or a missing element throws ArchiveException 603.
	 * Returns the number of references checked.
	 */
	public static int verifyManifest(String xml) {
		int n = 0;
		for (Element m : manifests(XmlReader.parse(xml))) {
			ManifestVerifier v = new ManifestVerifier();
			v.setDocument(xml);
			SignedInfoElement si = new SignedInfoElement(m);
			v.verifyDigests(si, true, false);
			n += si.references.size();
		}
		return n;
	}

	/** The document with the digests of the references of every ds:Manifest computed and filled in. */
	public static String fillManifest(String xml) {
		Document d = XmlReader.parse(xml);
		for (Element m : manifests(d)) {
			ManifestVerifier v = new ManifestVerifier();
			v.setDocument(xml);
			v.calculateDigests(new SignedInfoElement(m), true, false);
		}
		try {
			StringWriter w = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(d), new StreamResult(w));
			return w.toString();
		} catch (Exception e) {
			throw new ArchiveException(e, 603, ArchiveException.getErrorMessage(e));
		}
	}

	private static Element[] manifests(Document d) {
		NodeList l = d.getElementsByTagNameNS(DSIG, "Manifest");
		if (l.getLength() == 0)
			l = d.getElementsByTagNameNS(DSIG, "SignedInfo");
		Element[] r = new Element[l.getLength()];
		for (int i = 0; i < r.length; i++)
			r[i] = (Element) l.item(i);
		return r;
	}

	/**
	 * The fields of the document's root EncryptedData element (EncryptedKey when encryptedKey is
	 * set): Id, Type, MimeType, EncryptionMethod, DigestMethod, MGF, OAEPparams, KeyName,
	 * X509Certificate, RetrievalMethod, CipherValue and ReferenceList (URIs without '#', comma
	 * separated). Fields that are not there are empty.
	 */
	public static Map<String, String> readEncrypted(String xml, boolean encryptedKey) {
		XmlEncryptionBuilder b = new XmlEncryptionBuilder();
		b.build(xml, encryptedKey);
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("Id", b.id.get());
		r.put("Type", b.type.get());
		r.put("MimeType", b.mimeType.get());
		r.put("EncryptionMethod", b.encryptionMethod.get());
		r.put("DigestMethod", b.digestMethod.get());
		r.put("MGF", b.mgf.get());
		r.put("OAEPparams", b.oaepParams.get());
		r.put("KeyName", b.keyInfo.keyName.get());
		r.put("X509Certificate", b.keyInfo.certificate.get());
		r.put("RetrievalMethod", b.keyInfo.retrievalUri.get());
		r.put("CipherValue", b.cipherValue.get());
		StringBuilder refs = new StringBuilder();
		for (int i = 0; i < b.referenceUris.size(); i++)
			refs.append(i > 0 ? "," : "").append(b.referenceUris.get(i));
		r.put("ReferenceList", refs.toString());
		return r;
	}
}
