package RensaTo;

import java.util.Vector;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Parses XML text into an XmlElement tree (root). An element's text is its own text, trimmed.
 */
class XmlParser {
	XmlElement root;
	private boolean strict;

	XmlParser(Object owner, Object context) {
	}

	void setStrict(boolean strict) {
		this.strict = strict;
	}

	/** Text that is not XML gives 271 when strict, an empty tree otherwise. */
	void parse(String xml) {
		try {
			root = toElement(XmlReader.parse(xml).getDocumentElement());
		} catch (ArchiveException e) {
			if (strict)
				throw new ArchiveException(e, 271, "Cannot open certificate store: " + e.getMessage());
			root = null;
		}
	}

	private static XmlElement toElement(Element e) {
		Vector<XmlAttribute> attributes = new Vector<XmlAttribute>();
		NamedNodeMap m = e.getAttributes();
		for (int i = 0; i < m.getLength(); i++)
			attributes.add(new XmlAttribute(m.item(i).getNodeName(), m.item(i).getNodeValue()));
		StringBuilder text = new StringBuilder();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
				text.append(n.getNodeValue());
		XmlElement x = new XmlElement(e.getNodeName(), attributes, text.toString().trim());
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				x.addChild(toElement((Element) n));
		return x;
	}
}
