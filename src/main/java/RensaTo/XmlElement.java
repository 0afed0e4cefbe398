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

	/** True when the name, or the name without its prefix, is the one given. */
	public boolean isNamed(String localName) {
		return name.equals(localName) || name.endsWith(":" + localName);
	}

	/** The first child of that name (prefixes aside), or null. */
	public XmlElement getChild(String localName) {
		for (XmlElement c : children)
			if (c.isNamed(localName))
				return c;
		return null;
	}

	public XmlElement getChildAt(int index) {
		return children.get(index);
	}

	public int getChildCount() {
		return children.size();
	}

	public String getText() {
		return text == null ? "" : text;
	}
}
