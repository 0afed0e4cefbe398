package RensaTo;

import java.util.Vector;

/**
 * An XML element: name, attributes, text and child elements; toString gives the XML.
 */
public class XmlElement {
	private final String name;
	private final Vector<XmlAttribute> attributes;
	private final String text;
	private final Vector<XmlElement> children = new Vector<XmlElement>();

	public XmlElement(String name, Vector<XmlAttribute> attributes, String text) {
		this.name = name;
		this.attributes = attributes;
		this.text = text;
	}

	public void addChild(XmlElement child) {
		children.add(child);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("<").append(name);
		for (XmlAttribute a : attributes)
			sb.append(' ').append(a.getName()).append("=\"").append(escape(a.getValue()).replace("\"", "&quot;")).append('"');
		if (children.isEmpty() && (text == null || text.isEmpty()))
			return sb.append("/>").toString();
		sb.append('>').append(escape(text == null ? "" : text));
		for (XmlElement c : children)
			sb.append(c);
		return sb.append("</").append(name).append('>').toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
