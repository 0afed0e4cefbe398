package RensaTo;

import java.util.Arrays;
import java.util.HashSet;

/**
 * A function call name(arguments) [OVER (...)], optionally with an alias. CASE is a call too:
 * its arguments are the operand (or null), then WHEN / THEN pairs, then an optional ELSE value.
 */
public class FunctionCall extends ColumnOperand {
	private static final HashSet<String> AGGREGATES = new HashSet<String>(Arrays.asList(
			"COUNT", "SUM", "AVG", "MIN", "MAX", "COUNT_DISTINCT", "ARRAY_AGG", "STRING_AGG"));

	private final ItemList<Expression> args;
	private final boolean quoted;
	private final OverClause over;

	public FunctionCall(String name, ItemList<Expression> args) {
		this(name, null, args, false, false);
	}

	public FunctionCall(String name, String alias, ItemList<Expression> args) {
		this(name, alias, args, alias != null, false);
	}

	public FunctionCall(String name, String alias, ItemList<Expression> args, boolean aliased, boolean quoted) {
		this(name, alias, args, aliased, quoted, null);
	}

	public FunctionCall(String name, ItemList<Expression> args, OverClause over) {
		this(name, null, args, false, false, over);
	}

	private FunctionCall(String name, String alias, ItemList<Expression> args, boolean aliased, boolean quoted, OverClause over) {
		super(name, alias, aliased);
		this.args = args == null ? new ItemList<Expression>() : args;
		this.quoted = quoted;
		this.over = over;
	}

	public ItemList<Expression> getArgs() {
		return args;
	}

	/** True when the name was quoted in the SQL. */
	public boolean isQuoted() {
		return quoted;
	}

	/** The window of an analytic call, or null. */
	public OverClause getOver() {
		return over;
	}

	/** An aggregate function called without a window. */
	@Override
	public boolean isAggregate() {
		return over == null && AGGREGATES.contains(name.toUpperCase());
	}
}
