package RensaTo;

/**
 * The node of a "call" block.
 */
public class CallNode extends BlockNode {
	public CallNode(ScriptElement element) {
		super(element);
	}
}
