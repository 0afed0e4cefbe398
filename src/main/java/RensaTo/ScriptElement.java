package RensaTo;

/**
 * A script element that carries a node (a handler that is visited rather than executed).
 */
public class ScriptElement extends TagElement {
	public Object node;

	public ScriptElement getParent() {
		return (ScriptElement) parent;
	}
}
