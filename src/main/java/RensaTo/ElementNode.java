package RensaTo;

import java.util.Enumeration;

public class ElementNode
	implements ScriptNode
{
	static final ElementNames NAMES = 
	    new ElementNames("first", "rsb:first", "api:first", "arc:first");

	private String name = null;
	private ScriptElement element;

	/**
	 * Constructor for ElementNode.
	 */
	public ElementNode(ScriptElement element) throws ElementException {
		this.element = element;

		// The name is looked up from the element in NAMES, so each message below uses the same
		// prefix variant as the element's own tag.
		name = NAMES.nameOf(element);

		// The parent is validated before its node is read by the placement check.
		ElementValidator.validate(this.element.getParent());

		// This node is only allowed as a direct child of a call or enum node.
		if(!(this.element.getParent().node instanceof CallNode) &&
			!(this.element.getParent().node instanceof EnumNode))
		{
			throw new ElementException(getName(), getName() + " can only be within " +
				ElementNames.qualify(getName(), "call") + " or " + ElementNames.qualify(getName(), "enum") + ".", this.element);
		}

		// A null attribute list and an empty one are both accepted.
		if(element.attributes != null && element.attributes.size() != 0) {
			throw new ElementException(getName(), getName() + " should not have any attributes.", this.element);
		}
	}
	
	/**
	 * Visits this node and then the node of each child element.
	 */
	@Override
	public void accept(EventSink visitor)
		throws CodecException
	{
		visitor.setPosition(element.position);
		visitor.enter(this);

		// A failing child is first reported to the visitor and then rethrown.
		try {
			Enumeration childEnum = (element.getChildren()).elements();
			while(childEnum.hasMoreElements()) {
				ScriptNode child = (ScriptNode)((ScriptElement)childEnum.nextElement()).node;
				// Children that have no node are skipped.
				if(child != null) {
					child.accept(visitor);
				}
			}
		}
		catch(CodecException e) {
			visitor.onError(this, e);
			throw e;
		}
		finally {
			// exit runs even when a child throws, so every enter has a matching exit.
			visitor.exit(this);
		}
	}

	/**
	 * Get the name of this node.
	 *
	 * @return a string.
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Writes this node to the given target.
	 */
	@Override
	public void write(OutputTarget target)
		throws CodecException
	{
		// XML targets receive the children inside this node's tag. Any other target receives only
		// the name, as text.
		if(target instanceof XmlOutputTarget) {
			writeChildren((XmlOutputTarget) target);
		}
		else {
			target.writeText(getName());
		}
	}

	/**
	 * Write the children of this node to the XML target.
	 *
	 * @param target the XML target.
	 */
	private void writeChildren(XmlOutputTarget target)
		throws CodecException
	{
		// start tag.
		target.startElement(getName()).finishStartTag();

		Enumeration childEnum = (element.getChildren()).elements();
		while(childEnum.hasMoreElements()) {
			ScriptNode child = (ScriptNode)((ScriptElement)childEnum.nextElement()).node;
			if(child != null) {
				child.write(target);
			}
		}
		target.endElement(getName());
	}
}
