package RensaTo;

import java.util.Vector;

/**
 * A field of an EDI schema segment: type code (3 string, 4 decimal, 5 date, 6 time), length,
 * decimals and its code list.
 */
public class SimpleNode extends BaseElement {
	private static final String[] TYPES = { "string", "decimal", "date", "time" };
	private int length, decimals, type = 3;
	private Vector codes;
	private Object node;

	public void setLength(int length) {
		this.length = length;
	}

	public void setDecimals(int decimals) {
		this.decimals = decimals;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** The codes as StringTriple (value, description, element). */
	public void setCodes(Vector codes) {
		this.codes = codes;
	}

	/** The definition the field was built from. */
	public void setNode(Object node) {
		this.node = node;
	}

	@Override
	public String getTypeName() {
		return type >= 3 && type <= 6 ? TYPES[type - 3] : "string";
	}

	@Override
	protected void addAttributes(Vector<XmlAttribute> attributes) {
		addAttribute(attributes, "type", getTypeName());
		addAttribute(attributes, "length", length);
		if (decimals > 0)
			addAttribute(attributes, "decimals", decimals);
	}

	@Override
	public XmlElement toNode() {
		XmlElement e = super.toNode();
		if (codes != null)
			for (Object o : codes) {
				StringTriple t = (StringTriple) o;
				Vector<XmlAttribute> a = new Vector<XmlAttribute>();
				a.add(XmlFactory.createAttribute("value", t.getFirst()));
				a.add(XmlFactory.createAttribute("desc", t.getSecond()));
				e.addChild(XmlFactory.createElement("code", a, ""));
			}
		return e;
	}
}
