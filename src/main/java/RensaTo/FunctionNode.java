package RensaTo;

/** Base of the call nodes: the call and the name the pushdown knows it by. */
abstract class FunctionNode extends ItemBase {
	protected final FunctionCall call;
	private final String name;

	FunctionNode(FunctionCall call, String name, SqlNode parent) {
		super(call, parent);
		this.call = call;
		this.name = name != null ? name : call.getName();
	}

	public String getName() {
		return name;
	}

	@Override
	String getToken() {
		return name == null ? null : name.toUpperCase();
	}
}
