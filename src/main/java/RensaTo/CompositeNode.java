package RensaTo;

import java.util.Vector;

/**
 * A composite field of an EDI schema segment; its children are the component fields.
 */
public class CompositeNode extends SimpleNode {
	@Override
	protected void addAttributes(Vector<XmlAttribute> attributes) {
	}
}
