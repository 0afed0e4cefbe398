/*
 * Tests XmlSecurity on documents that the JDK signs. verifyManifest checks each reference of a
 * ds:Manifest and refuses a changed or missing element with ArchiveException. fillManifest puts
 * emptied digests back, and readEncrypted pulls EncryptedKey fields into a map. The last test
 * checks that XmlEncryptionBuilder's clone keeps the MimeType and that reset clears it.
 */
package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.security.KeyPairGenerator;
import java.util.List;
import java.util.Map;
import javax.xml.crypto.dsig.*;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class XmlSecurityTest {
	/** A document whose ds:Manifest references #a (C14N) and #b (exclusive C14N) with the given digest, signed by the JDK. */
	private static String signed(String digest) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for the getElementsByTagNameNS lookup below and for XML
		// signing.
		f.setNamespaceAware(true);
		Document d = f.newDocumentBuilder().parse(new ByteArrayInputStream(
			"<doc xmlns=\"urn:d\" xmlns:q=\"urn:q\"><a Id=\"a\" z=\"2\" b=\"1\">x\t&amp; &lt;y&gt;</a><b xmlns:p=\"urn:p\" Id=\"b\"><p:c v=\"1\"/><q:e/></b></doc>".getBytes()));
		// Marking Id as an ID attribute lets the same-document URIs #a and #b resolve to these
		// elements.
		for (String id : new String[] { "a", "b" })
			((Element) d.getElementsByTagNameNS("urn:d", id).item(0)).setIdAttribute("Id", true);
		XMLSignatureFactory x = XMLSignatureFactory.getInstance("DOM");
		DigestMethod dm = x.newDigestMethod(digest, null);
		// SignedInfo signs only the manifest, through its #m reference. The manifest's own
		// references to #a and #b are what verifyManifest must check, and #b goes through an
		// exclusive C14N transform first.
		Manifest m = x.newManifest(List.of(x.newReference("#a", dm),
			x.newReference("#b", dm, List.of(x.newTransform(CanonicalizationMethod.EXCLUSIVE, (TransformParameterSpec) null)), null, null)), "m");
		SignedInfo si = x.newSignedInfo(x.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
			x.newSignatureMethod("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256", null), List.of(x.newReference("#m", dm)));
		x.newXMLSignature(si, null, List.of(x.newXMLObject(List.of(m), null, null, null)), null, null)
			.sign(new DOMSignContext(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate(), d.getDocumentElement()));
		StringWriter w = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(d), new StreamResult(w));
		return w.toString();
	}

	@Test
	void manifestPassesAndAlteredElementIsRefused() throws Exception {
		String xml = signed(DigestMethod.SHA256);
		// 2 is the number of manifest references, #a and #b.
		assertEquals(2, XmlSecurity.verifyManifest(xml));
		// Only p:c inside b carries v="1", so only the digest of #b breaks, and the error, code
		// 603, names that URI.
		ArchiveException e = assertThrows(ArchiveException.class, () -> XmlSecurity.verifyManifest(xml.replace("v=\"1\"", "v=\"2\"")));
		assertEquals(603, e.getCode());
		assertTrue(e.getMessage().contains("URI \"#b\""), e.getMessage());
		// Renaming the Id leaves #a pointing at nothing, which gives a lookup error rather than a
		// digest mismatch.
		assertTrue(assertThrows(ArchiveException.class, () -> XmlSecurity.verifyManifest(xml.replace("Id=\"a\"", "Id=\"z\""))).getMessage()
			.startsWith("Cannot find XMLElement \"a\""));
	}

	@Test
	void wrappedSha512DigestsPass() throws Exception {
		// A SHA-512 digest is 64 bytes, or 88 Base64 characters, long enough that the value may be
		// wrapped over lines in the document.
		assertEquals(2, XmlSecurity.verifyManifest(signed(DigestMethod.SHA512)));
	}

	@Test
	void filledDigestsVerify() throws Exception {
		// The lazy match runs from <Manifest to its first DigestValue, and no second <Manifest
		// follows, so only the digest of #a is emptied. fillManifest has to recompute it for
		// verification to pass.
		String blank = signed(DigestMethod.SHA256).replaceAll("(<Manifest.*?<DigestValue>)[^<]*", "$1");
		assertTrue(blank.contains("<DigestValue></DigestValue>"));
		assertEquals(2, XmlSecurity.verifyManifest(XmlSecurity.fillManifest(blank)));
	}

	@Test
	void readsEncryptedKeyFields() {
		Map<String, String> f = XmlSecurity.readEncrypted("<x:EncryptedKey xmlns:x=\"http://www.w3.org/2001/04/xmlenc#\" xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\" Id=\"k\">"
			+ "<x:EncryptionMethod Algorithm=\"rsa-oaep\"><ds:DigestMethod Algorithm=\"sha1\"/><x:OAEPparams>cA==</x:OAEPparams></x:EncryptionMethod>"
			+ "<ds:KeyInfo><ds:KeyName>kn</ds:KeyName></ds:KeyInfo><x:CipherData><x:CipherValue>Zg==</x:CipherValue></x:CipherData>"
			+ "<x:ReferenceList><x:DataReference URI=\"#d1\"/><x:KeyReference URI=\"k2\"/><x:DataReference URI=\"\"/></x:ReferenceList></x:EncryptedKey>", true);
		// ReferenceList joins the DataReference and KeyReference URIs with commas after dropping a
		// leading #, and an empty URI adds nothing, so #d1, k2 and "" give d1,k2.
		assertEquals("k|rsa-oaep|sha1|cA==|kn|Zg==|d1,k2", String.join("|", f.get("Id"), f.get("EncryptionMethod"), f.get("DigestMethod"),
			f.get("OAEPparams"), f.get("KeyName"), f.get("CipherValue"), f.get("ReferenceList")));
		// A missing Id attribute reads as an empty string, not null.
		assertEquals("", XmlSecurity.readEncrypted("<EncryptedData MimeType=\"t\"/>", true).get("Id"));
	}

	@Test
	void cloneKeepsAndResetClearsTheMimeType() throws Exception {
		XmlEncryptionBuilder b = new XmlEncryptionBuilder();
		b.build("<EncryptedData MimeType=\"text/xml\"/>", false);
		// The clone carries the MimeType text/xml that the first build read.
		assertEquals("text/xml", ((XmlEncryptionBuilder) b.clone()).mimeType.get());
		b.reset();
		b.build("<EncryptedKey Id=\"k\"/>", true);
		// After reset, an element with no MimeType leaves the field empty instead of keeping
		// text/xml.
		assertEquals("", b.mimeType.get());
	}
}
