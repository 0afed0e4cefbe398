package RensaTo;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A ds:Reference. resolve finds the element its URI names ("" is the whole document, "#id" the
 * element with that Id); the document's text then comes through updateDigest, and at the end the
 * reference canonicalizes its element (C14N 1.0, or exclusive C14N when its transforms say so,
 * without comments, and without ds:Signature under an enveloped-signature transform) and sets its
 * DigestValue. A reference to another document is ignored.
 */
class SignatureReference {
	private static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";
	private final Element ref;
	private final String uri;
	private String digestMethod = DSIG + "sha1";
	private boolean exclusive, enveloped, ignored;
	private final Set<String> prefixes = new HashSet<String>();
	private StringBuilder data = new StringBuilder();
	private String elementName = "";

	SignatureReference(Element ref) {
		this.ref = ref;
		uri = ref.getAttribute("URI");
		Element m = child(ref, "DigestMethod");
		if (m != null)
			digestMethod = m.getAttribute("Algorithm");
	}

	String getDigestValue() {
		Element v = child(ref, "DigestValue");
		return v == null ? "" : v.getTextContent().replaceAll("\\s", ""); // base64 may be wrapped over lines
	}

	void setDigestValue(String value) {
		Element v = child(ref, "DigestValue");
		if (v == null)
			v = (Element) ref.appendChild(ref.getOwnerDocument().createElementNS(DSIG, ref.getPrefix() == null ? "DigestValue" : ref.getPrefix() + ":DigestValue"));
		v.setTextContent(value);
	}

	String getUri() {
		return uri;
	}

	String getElementName() {
		return elementName;
	}

	boolean isIgnored() {
		return ignored;
	}

	/**
	 * Gets ready to digest: reads the transforms and finds the element in doc. inclusiveNS keeps
	 * the inclusive canonical form even where the transforms name the exclusive one; getPrefixes
	 * takes the exclusive form's InclusiveNamespaces prefix list. Both runs (verify or not)
	 * resolve the same way.
	 */
	void resolve(Document doc, boolean verify, boolean getPrefixes, boolean inclusiveNS) {
		data = new StringBuilder();
		ignored = !(uri.isEmpty() || uri.startsWith("#"));
		exclusive = enveloped = false;
		prefixes.clear();
		Element ts = child(ref, "Transforms");
		for (Node t = ts == null ? null : ts.getFirstChild(); t != null; t = t.getNextSibling()) {
			if (!(t instanceof Element))
				continue;
			String alg = ((Element) t).getAttribute("Algorithm");
			enveloped |= alg.equals(DSIG + "enveloped-signature");
			if (alg.startsWith("http://www.w3.org/2001/10/xml-exc-c14n#") && !inclusiveNS) {
				exclusive = true;
				Element list = child((Element) t, "InclusiveNamespaces");
				if (getPrefixes && list != null)
					for (String p : list.getAttribute("PrefixList").trim().split("\\s+"))
						prefixes.add(p.equals("#default") ? "" : p);
			}
		}
		Node target = find(doc);
		elementName = target instanceof Element ? XmlReader.localName(target) : uri.startsWith("#") ? uri.substring(1) : uri;
	}

	/** Takes the next part of the document's text; with last set, digests the element. */
	void updateDigest(String text, boolean last) {
		data.append(text);
		if (!last || ignored)
			return;
		Node target = find(XmlReader.parse(data.toString()));
		if (target == null)
			return;
		String c14n = XmlCanonicalizer.canonicalize(target, exclusive, prefixes, enveloped);
		try {
			String alg = digestMethod.substring(digestMethod.indexOf('#') + 1).toUpperCase().replaceFirst("^SHA", "SHA-");
			setDigestValue(Base64.getEncoder().encodeToString(MessageDigest.getInstance(alg).digest(StringUtil2.getBytes(c14n))));
		} catch (Exception e) {
			throw new ArchiveException(e, 603, "Unsupported digest method " + digestMethod);
		}
	}

	private Node find(Document doc) {
		if (uri.isEmpty() || uri.equals("#xpointer(/)"))
			return doc;
		return byId(doc.getDocumentElement(), uri.substring(1));
	}

	private static Element byId(Element e, String id) {
		if (id.equals(e.getAttribute("Id")) || id.equals(e.getAttribute("ID")) || id.equals(e.getAttribute("id")))
			return e;
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			Element found = n instanceof Element ? byId((Element) n, id) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private static Element child(Element e, String localName) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && XmlReader.localName(n).equals(localName))
				return (Element) n;
		return null;
	}
}
