package RensaTo;

/** A call the engine evaluates itself. */
public class LocalFunction extends FunctionNode {
	public LocalFunction(String name, SqlNode parent) {
		super(new FunctionCall(name, (ItemList<Expression>) null), name, parent);
	}
}
