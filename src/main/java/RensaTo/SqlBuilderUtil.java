package RensaTo;

/**
 * Base of the column nodes that write themselves from a call (an IN list); subclasses give the
 * text and their copy. Also the name writing the query resolver uses.
 */
public abstract class SqlBuilderUtil extends ColumnBase {
	private final FunctionCall function;
	protected final ExpressionContext context;

	protected SqlBuilderUtil(FunctionCall function, ExpressionContext context, TableSpec table) {
		super(function, null, table);
		this.function = function;
		this.context = context;
	}

	protected SqlBuilderUtil(SqlBuilderUtil other) throws Exception {
		this(other.function, other.context, other.table);
	}

	/** Subclasses copy themselves through copy(). */
	@Override
	protected ColumnBase duplicateNode() throws Exception {
		return (ColumnBase) copy();
	}

	public Expression getOperand() {
		return function;
	}

	public String getName() {
		return function.getName();
	}

	/** True for a node written as a list of values. */
	public boolean isCompound() {
		return false;
	}

	@Override
	public abstract StringBuilder appendSql(StringBuilder builder) throws Exception;

	/** Appends the name, quoted when it needs to be. */
	public static StringBuilder appendName(StringBuilder builder, String name) {
		return builder.append(SqlWriter.getInstance().quote(name));
	}
}
