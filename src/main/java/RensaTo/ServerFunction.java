package RensaTo;

/** A call the server evaluates, with its result type. */
public class ServerFunction extends FunctionNode {
	private final ValueType type;
	protected final TypeRegistry types;

	public ServerFunction(FunctionCall call, ValueType type, String name, SqlNode parent, TypeRegistry types) {
		super(call, name, parent);
		this.type = type;
		this.types = types;
	}

	public ValueType getType() {
		return type;
	}
}
