package RensaTo;

import java.util.Vector;

/**
 * A segment of an EDI schema; its children are the fields.
 */
public class SegmentNode extends BaseElement {
	private String description;
	private Object node;

	public void setDescription(String description) {
		this.description = description;
	}

	/** The definition the segment was built from. */
	public void setNode(Object node) {
		this.node = node;
	}

	@Override
	protected void addAttributes(Vector<XmlAttribute> attributes) {
		addAttribute(attributes, "description", description);
	}
}
