package RensaTo;

import java.util.Vector;

/**
 * An element of a parsed script: its tag name (null for text), attributes, children, the line it
 * starts on, and the tag handler made for it.
 */
public class TagElement {
	public String name;
	public String text;
	public Vector<TagAttribute> attributes = new Vector<TagAttribute>();
	public Object handler;
	public int position;
	TagElement parent;
	private final Vector<TagElement> children = new Vector<TagElement>();

	public Vector<TagElement> getChildren() {
		return children;
	}

	public void addChild(TagElement child) {
		child.parent = this;
		children.add(child);
	}

	public void removeChild(TagElement child) {
		children.remove(child);
	}

	/** The value of the attribute, any case, or null. */
	public String getAttribute(String name) {
		for (TagAttribute a : attributes)
			if (a.getName().equalsIgnoreCase(name))
				return a.getValue();
		return null;
	}
}
