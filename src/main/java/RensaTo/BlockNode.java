/*
 * Runs a script element's children through an event sink between enter and exit, and writes the
 * element as an XML tag around its children's output.
 */
package RensaTo;

/**
 * A script node that visits its child nodes in order and writes them inside its own tag.
 */
public class BlockNode implements ScriptNode {
	protected final ScriptElement element;

	public BlockNode(ScriptElement element) {
		this.element = element;
	}

	@Override
	public void accept(EventSink visitor) throws CodecException {
		visitor.setPosition(element.position);
		visitor.enter(this);
		// exit runs in finally, so the sink gets it even when a child fails; onError sees the
		// failure before it is rethrown.
		try {
			ScriptParser.runChildren(element, visitor);
		} catch (CodecException e) {
			visitor.onError(this, e);
			throw e;
		} finally {
			visitor.exit(this);
		}
	}

	@Override
	public String getName() {
		return element.name;
	}

	@Override
	public void write(OutputTarget target) throws CodecException {
		// Outside XML, only the element's name is written, without its children.
		if (!(target instanceof XmlOutputTarget)) {
			target.writeText(getName());
			return;
		}
		XmlOutputTarget xml = (XmlOutputTarget) target;
		xml.startElement(getName()).finishStartTag();
		for (TagElement child : element.getChildren())
			if (((ScriptElement) child).node != null)
				((ScriptNode) ((ScriptElement) child).node).write(target);
		xml.endElement(getName());
	}
}
