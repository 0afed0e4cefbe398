package RensaTo;

/**
 * A function the engine evaluates itself: its name, result type (java.sql.Types) and the number
 * of arguments it takes.
 */
public abstract class Function extends FunctionDef {
	private final int sqlType;

	public Function(String name, int sqlType, int minArgs, int maxArgs) {
		super(name, false, minArgs, maxArgs);
		this.sqlType = sqlType;
	}

	public int getSqlType() {
		return sqlType;
	}

	public abstract Object evaluate(EvalState state, Object[] values) throws Exception;

	/** Refuses a call with fewer or more arguments than the function takes. */
	protected void checkArgs(Object[] values) throws DataException {
		FunctionRegistry.checkArgs(this, values == null ? 0 : values.length);
	}
}
