package RensaTo;

/**
 * A tag of a select (case or default) that runs its children as a block.
 */
public abstract class BlockTag implements ExecutableTag {
	protected final TagElement element;
	private final String tagName;

	protected BlockTag(TagElement element, TagNames names) throws TagSyntaxException {
		this.element = element;
		this.tagName = names.resolve(element);
		if (element.parent == null || !(element.parent.handler instanceof SelectOperation))
			throw new TagSyntaxException(tagName, tagName + " can only be within "
				+ ElementNames.qualify(tagName, "select") + ".", element);
	}

	@Override
	public void execute(EventSink out) throws CodecException {
		out.setPosition(element.position);
		out.enter(this);
		try {
			ScriptParser.runChildren(element, out);
		} catch (CodecException e) {
			out.onError(this, e);
			throw e;
		} finally {
			out.leave(this);
		}
	}

	@Override
	public void addChild(TagElement child) {
	}

	@Override
	public String getTagName() {
		return tagName;
	}

	/** Java code for the children: tags that generate code, and text written to the sink. */
	protected void generateBody(JavaCodeGenerator gen) throws CodecException {
		for (TagElement child : element.getChildren()) {
			if (child.handler instanceof GeneratableTag) {
				((GeneratableTag) child.handler).generate(gen);
			} else if (((ScriptElement) child).node instanceof TextNode) {
				gen.appendContext().append(".write(").appendEval(new ScriptExpression(child.text, child))
					.append(")").endStatement();
			} else {
				throw new TagSyntaxException(child.name, "No Java code can be generated for " + child.name + ".", child);
			}
		}
	}
}
