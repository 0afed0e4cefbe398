package RensaTo;

import java.util.Vector;

/**
 * Makes XML elements and attributes.
 */
public class XmlFactory {
	/** An attribute; the value is written as its string form. */
	public static XmlAttribute createAttribute(String name, Object value) {
		return new XmlAttribute(name, String.valueOf(value));
	}

	public static XmlElement createElement(String name, Vector<XmlAttribute> attributes, String text) {
		return new XmlElement(name, attributes, text);
	}
}
