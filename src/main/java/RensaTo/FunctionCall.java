package RensaTo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * A function call name(arguments) [OVER (...)], optionally with an alias. CASE is a call too:
 * its arguments are the operand (or null), then WHEN / THEN pairs, then an optional ELSE value.
 * The window travels with the argument list, so a call rebuilt from getArgs() keeps it.
 */
public class FunctionCall extends ColumnOperand {
	private static final HashSet<String> AGGREGATES = new HashSet<String>(Arrays.asList(
			"COUNT", "SUM", "AVG", "MIN", "MAX", "COUNT_DISTINCT", "ARRAY_AGG", "STRING_AGG"));

	private final ItemList<Expression> args;
	private final boolean quoted;

	/** An argument list that carries the window of its call. */
	static class WindowArgs extends ItemList<Expression> {
		final OverClause over;

		WindowArgs(List<? extends Expression> args, OverClause over) {
			if (args != null) addAll(args);
			this.over = over;
		}
	}

	public FunctionCall(String name, List<? extends Expression> args) {
		this(name, null, args, false, false);
	}

	public FunctionCall(String name, String alias, List<? extends Expression> args) {
		this(name, alias, args, alias != null, false);
	}

	public FunctionCall(String name, String alias, List<? extends Expression> args, boolean aliased, boolean quoted) {
		this(name, alias, args, aliased, quoted, null);
	}

	public FunctionCall(String name, List<? extends Expression> args, OverClause over) {
		this(name, null, args, false, false, over);
	}

	@SuppressWarnings("unchecked")
	public FunctionCall(String name, String alias, List<? extends Expression> args, boolean aliased, boolean quoted, OverClause over) {
		super(name, alias, aliased);
		this.args = over != null || !(args instanceof ItemList) ? new WindowArgs(args, over) : (ItemList<Expression>) args;
		this.quoted = quoted;
	}

	public ItemList<Expression> getArgs() {
		return args;
	}

	public ItemList<Expression> getArguments() {
		return args;
	}

	public ItemList<Expression> getParameters() {
		return args;
	}

	/** True when the name was quoted in the SQL. */
	public boolean isQuoted() {
		return quoted;
	}

	/** The window of an analytic call, or null. */
	public OverClause getOver() {
		return args instanceof WindowArgs ? ((WindowArgs) args).over : null;
	}

	/** An aggregate function called without a window. */
	@Override
	public boolean isAggregate() {
		return getOver() == null && AGGREGATES.contains(name.toUpperCase());
	}
}
