package RensaTo;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads values from an XML document by path: "/Root/Child/Leaf" goes to the first element of
 * each name (prefixes aside), and "[n]" to the n-th child element (from 1). select chooses the
 * element that childCount counts.
 */
class XmlReader {
	private Document doc;
	private Element selected;
	private boolean lenient;

	XmlReader(Object owner, Object context) {
	}

	/** When lenient, text that is not XML reads as an empty document instead of failing. */
	void setLenient(boolean lenient) {
		this.lenient = lenient;
	}

	void load(String xml) {
		try {
			doc = parse(xml);
		} catch (ArchiveException e) {
			if (!lenient)
				throw e;
			doc = null;
		}
	}

	boolean exists(String path) {
		return find(path) != null;
	}

	void select(String path) {
		selected = find(path);
	}

	int childCount() {
		int n = 0;
		for (Node c = selected == null ? null : selected.getFirstChild(); c != null; c = c.getNextSibling())
			if (c instanceof Element)
				n++;
		return n;
	}

	/** The attribute's value, or null when the element or the attribute is not there. */
	String attribute(String path, String name) {
		Element e = find(path);
		return e == null || !e.hasAttribute(name) ? null : e.getAttribute(name);
	}

	/** The element's text, trimmed, or null when it is not there. */
	String text(String path) {
		Element e = find(path);
		return e == null ? null : e.getTextContent().trim();
	}

	Element find(String path) {
		Element e = null;
		for (String s : path.split("/")) {
			if (s.isEmpty())
				continue;
			if (e == null) {
				e = doc == null ? null : doc.getDocumentElement();
				if (e == null || !localName(e).equals(s))
					return null;
				continue;
			}
			int index = s.startsWith("[") ? Integer.parseInt(s.substring(1, s.length() - 1)) : 0;
			Element found = null;
			for (Node c = e.getFirstChild(); c != null && found == null; c = c.getNextSibling())
				if (c instanceof Element && (index > 0 ? --index == 0 : localName(c).equals(s)))
					found = (Element) c;
			if ((e = found) == null)
				return null;
		}
		return e;
	}

	static String localName(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}

	/** A namespace-aware DOM of the text; text that is not XML gives 271. */
	static Document parse(String xml) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new ArchiveException(e, 271, "Invalid XML: " + ArchiveException.getErrorMessage(e));
		}
	}
}
