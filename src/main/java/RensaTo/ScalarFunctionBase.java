package RensaTo;

/** The engine's scalar call; the calls under it run on the server. */
public class ScalarFunctionBase extends FunctionNode {
	public static final String NAME = "_@@@SCALAR@@@_";

	public ScalarFunctionBase(String name, SqlNode parent) {
		super(new FunctionCall(name, (ItemList<Expression>) null), name, parent);
	}

	public ScalarFunctionBase(String name, FunctionContext context) {
		this(name, (SqlNode) context);
	}
}
