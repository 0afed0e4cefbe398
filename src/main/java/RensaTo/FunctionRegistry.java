package RensaTo;

import java.sql.Types;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * The functions a connection knows. The source resolves every function it is given (BigQuery's
 * SourceResolvesFunctions is FullFunction), so a name not registered is a server-side function
 * with any number of arguments. The engine's own functions (CURRENT_DATE, SYSUTCDATETIME,
 * LAST_N_MONTHS) are registered by name, the provider's ServerSideFunctions after them: those go
 * to the builder as calls. The engine evaluates the others in select lists before the builder
 * writes the query, and writes a WHERE test col = LAST_N_MONTHS(n) as its range of dates.
 */
public class FunctionRegistry {
	private final Hashtable<String, FunctionDef> functions = new Hashtable<String, FunctionDef>();
	private final ConnectionInfo info;
	/** The engine's functions of no arguments, which SQL names without parentheses (CURRENT_DATE). */
	private final HashSet<String> bareNames = new HashSet<String>();

	public FunctionRegistry(ConnectionInfo info) {
		this.info = info;
		register(new CurrentDateFunction());
		bareNames.add("CURRENT_DATE");
		final FunctionBase utc = new SysUtcDateTimeFunction();
		// its own check refuses arguments
		register(new Function("SYSUTCDATETIME", Types.TIMESTAMP, 0, Integer.MAX_VALUE) {
			public Object evaluate(EvalState state, Object[] values) throws Exception {
				String[] args = new String[values.length];
				for (int i = 0; i < values.length; i++) args[i] = String.valueOf(values[i]);
				return utc.invoke(args);
			}
		});
		register(new FunctionDef(new LastNMonthsRange(info).getName(), false, 1, 1));
		String[] server = (String[]) BigQueryProviderRegistry.defaultProperties.getProperty(ProviderSetting.ServerSideFunctions, null);
		for (int i = 0; server != null && i < server.length; i++)
			register(new FunctionDef(server[i], true, 0, Integer.MAX_VALUE));
	}

	public void register(FunctionDef def) {
		functions.put(def.getName().toUpperCase(), def);
	}

	public FunctionDef lookup(FunctionCall call) {
		return lookup(call.getName(), call.getArgs().size(), null);
	}

	public FunctionDef lookup(String name, int argCount, Object scope) {
		FunctionDef def = functions.get(name.toUpperCase());
		return def != null ? def : new FunctionDef(name, true, 0, Integer.MAX_VALUE);
	}

	/** Refuses a call with fewer or more arguments than the function takes. */
	static void checkArgs(FunctionDef def, int n) throws DataException {
		if (n < def.getMinArgs() || n > def.getMaxArgs())
			throw new DataException(def.getName(), "The function " + def.getName() + " takes " + (def.getMinArgs() == def.getMaxArgs() ? "" + def.getMinArgs()
					: def.getMinArgs() + " to " + def.getMaxArgs()) + " argument(s), not " + n + ".");
	}

	/**
	 * Evaluates the engine's functions of a query's select lists (a call of constant arguments, or
	 * the bare name of one that takes none, such as CURRENT_DATE), makes such a bare name a call in
	 * WHERE, HAVING and ORDER BY, and writes its range functions in WHERE as ranges.
	 */
	public void evaluate(TableSource source) throws Exception {
		if (source instanceof JoinSource) {
			evaluate(((JoinSource) source).getLeft());
			evaluate(((JoinSource) source).getRight());
			return;
		}
		ItemList<Column> columns = source.getColumns();
		for (int i = 0; i < columns.size(); i++) {
			Column c = columns.get(i);
			Column value = evaluate(c);
			if (value != c) columns.set(i, value);
		}
		source.setColumns(columns);
		Rewriter bare = new Rewriter() {
			public boolean matches(Expression e, Expression parent) {
				return isBare(e);
			}

			public Expression replacement(Expression e, Expression parent) {
				return new FunctionCall(((Column) e).getName(), new ItemList<Expression>());
			}
		};
		if (source instanceof SelectStatement) {
			SelectStatement select = (SelectStatement) source;
			if (select.getHaving() != null) select.setHaving((Condition) ExpressionWalker.replace(select.getHaving(), null, bare));
			for (int i = 0; i < select.getOrderBy().size(); i++) {
				OrderItem o = select.getOrderBy().get(i);
				select.getOrderBy().set(i, new OrderItem(ExpressionWalker.replace(o.getExpression(), null, bare), o.getDirection(), o.hasNullsClause(), o.isNullsFirst()));
			}
		}
		final Exception[] error = new Exception[1];
		if (source.getCondition() != null)
			source.setWhere((Condition) ExpressionWalker.replace(ExpressionWalker.replace(source.getCondition(), null, bare), null, new Rewriter() {
				public boolean matches(Expression e, Expression parent) {
					return e instanceof ComparisonExpression && ((ComparisonExpression) e).getOperator() == ComparisonOperator.EQUAL
							&& ((ComparisonExpression) e).getRight() instanceof FunctionCall && range((FunctionCall) ((ComparisonExpression) e).getRight()) != null;
				}

				public Expression replacement(Expression e, Expression parent) {
					ComparisonExpression test = (ComparisonExpression) e;
					FunctionCall call = (FunctionCall) test.getRight();
					DateRangeFunction range = range(call);
					try {
						checkArgs(lookup(call), call.getArgs().size());
						range.setCount(Integer.parseInt(constant(call.getArgs().get(0)).trim()));
					} catch (Exception x) {
						error[0] = x;
						return e;
					}
					return new BinaryExpression(new ComparisonExpression(test.getLeft(), ComparisonOperator.GREATER_EQUAL, literal(range.getStart())),
							LogicalOperator.And, new ComparisonExpression(test.getLeft(), ComparisonOperator.LESS, literal(range.getEnd())));
				}
			}));
		if (error[0] != null) throw error[0];
	}

	DateRangeFunction range(FunctionCall call) {
		DateRangeFunction range = new LastNMonthsRange(info);
		return call.getOver() == null && range.getName().equalsIgnoreCase(call.getName()) ? range : null;
	}

	private static LiteralExpression literal(TypedValue value) {
		return new LiteralExpression(LiteralType.STRING, value.getValue());
	}

	private static String constant(Expression e) throws Exception {
		if (e == null || !e.isConstant() || e.getConstantValue() == null)
			throw new DataException("GoogleBigQuery", "The argument must be a constant: " + SqlWriter.getInstance().toSql(e));
		return e.getConstantValue().asString(null);
	}

	/** True for the bare name of an engine function of no arguments (CURRENT_DATE). */
	private boolean isBare(Expression e) {
		return e instanceof SimpleColumn && ((SimpleColumn) e).getTable() == null && !((SimpleColumn) e).isQuoted() && ((SimpleColumn) e).getExpr() == null
				&& bareNames.contains(((SimpleColumn) e).getName().toUpperCase());
	}

	/** The value of a select item that calls an engine function, else the item. */
	private Column evaluate(Column c) throws Exception {
		FunctionCall call = null;
		if (c instanceof FunctionCall && ((FunctionCall) c).getOver() == null)
			call = (FunctionCall) c;
		else if (isBare(c))
			call = new FunctionCall(c.getName(), ((SimpleColumn) c).hasAlias() ? c.getAlias() : null, new ItemList<Expression>());
		FunctionDef def = call == null ? null : functions.get(call.getName().toUpperCase());
		if (def == null || def.isServerSide()) return call != null && def != null && call != c ? call : c;
		if (!(def instanceof Function)) {
			checkArgs(def, call.getArgs().size());
			throw new DataException("GoogleBigQuery", "The function " + def.getName() + " is only supported in WHERE: " + SqlWriter.getInstance().toSql(call));
		}
		Object[] values = new Object[call.getArgs().size()];
		for (int i = 0; i < values.length; i++) values[i] = constant(call.getArgs().get(i));
		Object value = ((Function) def).evaluate(new EvalState(info), values);
		String text = value instanceof DateTimeValue ? ((DateTimeValue) value).format("yyyy-MM-dd") : String.valueOf(value);
		return new LiteralColumn(call.hasAlias() ? call.getAlias() : null, new LiteralExpression(LiteralType.STRING, text));
	}
}
