package RensaTo;

/**
 * The node of an "enum" block.
 */
public class EnumNode extends BlockNode {
	public EnumNode(ScriptElement element) {
		super(element);
	}
}
