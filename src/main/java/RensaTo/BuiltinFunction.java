package RensaTo;

import java.util.List;

/** A function the engine evaluates per row of a result: its call, the engine's name and arguments. */
public abstract class BuiltinFunction {
	protected final FunctionCall call;
	protected final String name;
	protected final List<Expression> args;

	public BuiltinFunction(FunctionCall call, String name, List<Expression> args) {
		this.call = call;
		this.name = name;
		this.args = args;
	}

	public String getName() {
		return name;
	}

	public abstract Object evaluate(Row row, StatementContext ctx) throws Exception;
}
