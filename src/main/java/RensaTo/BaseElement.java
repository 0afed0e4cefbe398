package RensaTo;

import java.util.Vector;

/**
 * An element of a schema tree: name, id and label, how often it occurs, and its child elements,
 * at most maxChildren of them when set. toNode exports it with its children as XML.
 */
public abstract class BaseElement {
	private String name;
	private String id;
	private String label;
	private int minOccurs = 1;
	private int maxOccurs = 1;
	private int maxChildren = -1;
	private final Vector<BaseElement> children = new Vector<BaseElement>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setOccurs(int min, int max) {
		this.minOccurs = min;
		this.maxOccurs = max;
	}

	public int getMinOccurs() {
		return minOccurs;
	}

	public int getMaxOccurs() {
		return maxOccurs;
	}

	/** A negative count leaves the number of children open. */
	public void setMaxChildren(int count) {
		this.maxChildren = count;
	}

	public void addChild(BaseElement child) {
		if (maxChildren >= 0 && children.size() >= maxChildren)
			throw new DataException(getClass().getSimpleName(), "At most " + maxChildren + " children are allowed.");
		children.add(child);
	}

	public boolean hasChild(int index) {
		return index >= 0 && index < children.size();
	}

	public BaseElement getChild(int index) {
		return children.get(index);
	}

	public BaseElement getItem(int index) {
		return getChild(index);
	}

	public int getChildCount() {
		return children.size();
	}

	/** The name of the element's type; here its name. */
	public String getTypeName() {
		return getName();
	}

	/** The element as XML named by its class, with name, id and label set and its children. */
	public XmlElement toNode() {
		Vector<XmlAttribute> attributes = new Vector<XmlAttribute>();
		addAttribute(attributes, "name", name);
		addAttribute(attributes, "id", id);
		addAttribute(attributes, "label", label);
		addAttributes(attributes);
		XmlElement e = XmlFactory.createElement(getClass().getSimpleName(), attributes, "");
		for (BaseElement child : children)
			e.addChild(child.toNode());
		return e;
	}

	/** Adds the attributes of a subclass to toNode's. */
	protected void addAttributes(Vector<XmlAttribute> attributes) {
	}

	protected static void addAttribute(Vector<XmlAttribute> attributes, String name, Object value) {
		if (value != null)
			attributes.add(XmlFactory.createAttribute(name, value));
	}
}
