package RensaTo;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Base of the sys_* operations: writes the schema rows of the view's columns, then each listed
 * row, joined to the rows of the sys views its INNER JOINs name, that the statement's WHERE clause
 * (AND / OR of =, <>, LIKE, IN, IS NULL) keeps, holding the selected columns and expressions (CASE,
 * REPLACE, CONCAT, _EF_DATA_TYPE_, _EF_GET_SCALE_, _ROW_NUMBER_) under their aliases, in the order
 * of its ORDER BY.
 */
abstract class SysOperation implements DataSource {
	protected Context context;
	protected Properties props;
	private Condition where;
	private Parameters parameters;
	private final ArrayList<Expression> items = new ArrayList<>();
	private final ArrayList<String> names = new ArrayList<>();
	private final ArrayList<OrderItem> order = new ArrayList<>();
	// The rows kept: the selected values, then the ORDER BY keys.
	private final ArrayList<String[]> kept = new ArrayList<>();
	private final LinkedHashMap<JoinSpec, ArrayList<Properties>> joins = new LinkedHashMap<>();
	// The alias of the view in the statement; the rows of a joined view are listed into listed.
	private String alias;
	private ArrayList<Properties> listed;

	/** The view's columns as "Name" or "Name#type" (a DataTypeName; string when left out). */
	protected abstract String[] columns();

	/** Lists the rows, each through row(...). */
	protected abstract void list() throws DataException;

	@Override
	public void execute(Context context) throws DataException {
		this.context = context;
		props = GoogleBigQueryAdoCore.prepare(context, true);
		Query query = (Query) context.lookup("query");
		parameters = (Parameters) context.lookup("parameters");
		ConnectionHandler statement = query == null ? null : query.getStatement();
		where = statement == null ? null : statement.getWhere();
		ArrayList<TableSpec> tables = new ArrayList<>();
		if (statement != null && statement.getTable() != null) {
			tables.add(statement.getTable());
			alias = statement.getTable().getAlias();
			order.addAll(((TableSource) statement).getOrderBy());
		}
		for (int i = 0; i < tables.size(); i++)
			for (JoinSpec j : tables.get(i).getJoins()) {
				tables.add(j.getTable());
				joins.put(j, rowsOf(j));
			}
		ArrayList<String> types = new ArrayList<>();
		for (String c : columns()) {
			types.add(c.split("#")[0]);
			types.add(c.contains("#") ? c.split("#")[1] : "string");
		}
		if (statement != null)
			for (Object c : statement.getColumns())
				if (c instanceof StarColumn)
					for (int i = 0; i < types.size(); i += 2)
						item(new SimpleColumn(types.get(i)), types.get(i), types.get(i + 1));
				else if (c instanceof ColumnOperand) {
					ColumnOperand o = (ColumnOperand) c;
					Expression e = o instanceof LiteralColumn ? ((LiteralColumn) o).getExpression() : o instanceof ExpressionColumn
							? ((ExpressionColumn) o).getExpression() : o;
					int at = -1;
					if (o instanceof SimpleColumn)
						for (int i = 0; i < types.size(); i += 2)
							if (types.get(i).equalsIgnoreCase(o.getName()))
								at = i;
					if (at < 0 && o instanceof SimpleColumn)
						throw new DataException("GoogleBigQuery", "The column " + o.getName() + " is not in this sys table.");
					item(at >= 0 ? new SimpleColumn(types.get(at)) : e, o.getAlias() != null ? o.getAlias() : o.getName(), at < 0 ? "string" : types.get(at + 1));
				}
		if (items.isEmpty())
			for (int i = 0; i < types.size(); i += 2)
				item(new SimpleColumn(types.get(i)), types.get(i), types.get(i + 1));
		list();
		int n = items.size();
		kept.sort((a, b) -> {
			for (int i = 0; i < order.size(); i++) {
				int c = compare(a[n + i], b[n + i]);
				if (c != 0)
					return order.get(i).getDirection() == SortDirection.Desc ? -c : c;
			}
			return 0;
		});
		for (String[] values : kept) {
			Properties out = context.getCurrentRow();
			for (int i = 0; i < n; i++)
				out.set(names.get(i), values[i]);
			context.commitRow();
		}
	}

	/** Numbers by value, other text case-blind; null first. */
	private static int compare(String a, String b) {
		if (a == null || b == null)
			return a == b ? 0 : a == null ? -1 : 1;
		try {
			return new BigDecimal(a).compareTo(new BigDecimal(b));
		} catch (NumberFormatException e) {
			return a.compareToIgnoreCase(b);
		}
	}

	/** The rows of the sys view an INNER JOIN names. */
	private ArrayList<Properties> rowsOf(JoinSpec join) throws DataException {
		String name = String.valueOf(join.getTable().getName());
		Class<?> type = name.matches("(?i)sys_\\w+") ? BigQueryProviderRegistry.providerClasses.get(ProviderDescriptor.OPERATION_PREFIX + "SYS" + name.substring(4).toUpperCase()) : null;
		if (type == null || !SysOperation.class.isAssignableFrom(type) || !JoinType.INNER.equals(join.getJoinType()))
			throw new DataException("GoogleBigQuery", "A sys table is joined only to another sys table, by INNER JOIN.");
		SysOperation view;
		try {
			view = (SysOperation) Instantiator.create(type);
		} catch (Exception e) {
			throw new DataException("GoogleBigQuery", StringUtils.errorMessage(e), e);
		}
		view.context = context;
		view.props = props;
		view.alias = join.getTable().getAlias();
		view.listed = new ArrayList<>();
		view.list();
		return view.listed;
	}

	/**
	 * Hands on a row of the view (values in the order of columns()), its columns named alone and
	 * after the view's alias (alias.Name): kept for a join, else joined to the rows of each joined
	 * view that its ON condition keeps, then kept when the WHERE clause keeps it.
	 */
	protected void row(Object... values) throws DataException {
		Properties row = new Properties();
		String[] cols = columns();
		for (int i = 0; i < cols.length; i++)
			for (String name : new String[] { cols[i].split("#")[0], alias + "." + cols[i].split("#")[0] })
				row.set(name, values[i] == null ? null : String.valueOf(values[i]));
		if (listed != null) {
			listed.add(row);
			return;
		}
		ArrayList<Properties> rows = new ArrayList<>(List.of(row));
		for (Map.Entry<JoinSpec, ArrayList<Properties>> join : joins.entrySet()) {
			ArrayList<Properties> next = new ArrayList<>();
			for (Properties left : rows)
				for (Properties right : join.getValue()) {
					Properties both = new Properties();
					both.merge(right);
					both.merge(left);
					if (join.getKey().getCondition() == null || test(join.getKey().getCondition(), both))
						next.add(both);
				}
			rows = next;
		}
		for (Properties r : rows)
			if (where == null || test(where, r)) {
				String[] out = new String[items.size() + order.size()];
				kept.add(out);
				for (int i = 0; i < items.size(); i++)
					out[i] = eval(items.get(i), r);
				for (int i = 0; i < order.size(); i++) {
					Expression e = order.get(i).getExpression();
					int at = e instanceof SimpleColumn && ((SimpleColumn) e).getTable() == null ? indexOf(((SimpleColumn) e).getName()) : -1;
					out[items.size() + i] = at >= 0 ? out[at] : eval(e, r);
				}
			}
	}

	/** The place of a selected name, or -1. */
	private int indexOf(String name) {
		for (int i = 0; i < names.size(); i++)
			if (names.get(i).equalsIgnoreCase(name))
				return i;
		return -1;
	}

	/** A selected value: its expression, name and type, given by a schema row. */
	private void item(Expression e, String name, String type) throws DataException {
		items.add(e);
		names.add(name);
		Properties s = context.getCurrentRow();
		s.set("@isschema", "true");
		s.set("ColumnName", name);
		s.set("DataTypeName", type);
		s.set("Required", "false");
		s.set("IsReadOnly", "true");
		context.commitRow();
	}

	/**
	 * A value of a row: a column, a constant or parameter, CASE, or REPLACE / CONCAT of values;
	 * _EF_DATA_TYPE_ gives the JDBC name of a DataType code, _EF_GET_SCALE_ the scale of its values
	 * (9 for NUMERIC / DECIMAL, the service's NUMERIC scale, else 0) and _ROW_NUMBER_ the number
	 * of the row kept, from 1.
	 */
	private String eval(Expression e, Properties row) throws DataException {
		if (e instanceof SimpleColumn) {
			TableSpec t = ((SimpleColumn) e).getTable();
			return row.get((t == null ? "" : t.getName() + ".") + ((SimpleColumn) e).getName());
		}
		if (e instanceof LiteralExpression)
			return value(e);
		if (e instanceof FunctionCall && ((FunctionCall) e).getName().equalsIgnoreCase("CASE"))
			return choose(((FunctionCall) e).getArgs(), row);
		if (e instanceof FunctionCall) {
			FunctionCall f = (FunctionCall) e;
			ArrayList<String> a = new ArrayList<>();
			for (Expression x : f.getArgs())
				a.add(eval(x, row));
			if (f.getName().equalsIgnoreCase("CONCAT"))
				return a.contains(null) ? null : String.join("", a);
			if (f.getName().equalsIgnoreCase("REPLACE") && a.size() == 3)
				return a.contains(null) ? null : a.get(0).replace(a.get(1), a.get(2));
			if (f.getName().equalsIgnoreCase("_EF_DATA_TYPE_") && a.size() == 1)
				return a.get(0) == null ? null : TypeNames.of(Integer.parseInt(a.get(0)));
			if (f.getName().equalsIgnoreCase("_EF_GET_SCALE_") && a.size() == 1)
				return a.get(0) == null ? null : a.get(0).matches(Types.NUMERIC + "|" + Types.DECIMAL) ? "9" : "0";
			if (f.getName().equalsIgnoreCase("_ROW_NUMBER_") && a.isEmpty())
				return String.valueOf(kept.size());
		}
		String text;
		try {
			text = SqlWriter.getInstance().toSql(e);
		} catch (Exception x) {
			text = String.valueOf(e);
		}
		throw new DataException("GoogleBigQuery", "This expression is not supported on a sys table: " + text);
	}

	/** CASE [value] WHEN w THEN v ... [ELSE v] END: the v of the first w that equals the value, or holds; else the ELSE value. */
	private String choose(List<Expression> a, Properties row) throws DataException {
		String value = a.get(0) == null ? null : eval(a.get(0), row);
		int i = 1;
		for (; i + 1 < a.size(); i += 2)
			if (a.get(0) == null ? test(a.get(i), row) : value != null && value.equalsIgnoreCase(eval(a.get(i), row)))
				return eval(a.get(i + 1), row);
		return i < a.size() ? eval(a.get(i), row) : null;
	}

	/** The constant a top-level AND of the WHERE clause compares a column to with =, else null. */
	protected String equalTo(String column) {
		return equalTo(where, column);
	}

	private String equalTo(Expression e, String column) {
		if (e instanceof BinaryExpression && ((BinaryExpression) e).getOperator() == LogicalOperator.And) {
			String v = equalTo(((BinaryExpression) e).getLeft(), column);
			return v != null ? v : equalTo(((BinaryExpression) e).getRight(), column);
		}
		if (e instanceof ComparisonExpression && ((ComparisonExpression) e).getOperator() == ComparisonOperator.EQUAL
				&& ((ComparisonExpression) e).getLeft() instanceof ColumnOperand) {
			ColumnOperand c = (ColumnOperand) ((ComparisonExpression) e).getLeft();
			// a column of this view, not of one joined to it
			if (c.getName().equalsIgnoreCase(column) && (c.getTable() == null || c.getTable().getName().equalsIgnoreCase(alias)))
				return value(((ComparisonExpression) e).getRight());
		}
		return null;
	}

	private boolean test(Expression e, Properties row) throws DataException {
		if (e instanceof BinaryExpression) {
			BinaryExpression b = (BinaryExpression) e;
			return b.getOperator() == LogicalOperator.And ? test(b.getLeft(), row) && test(b.getRight(), row)
					: test(b.getLeft(), row) || test(b.getRight(), row);
		}
		if (!(e instanceof ComparisonExpression))
			return "true".equalsIgnoreCase(eval(e, row));
		ComparisonExpression c = (ComparisonExpression) e;
		String have = eval(c.getLeft(), row);
		if (c.getOperator() == ComparisonOperator.IN || c.getOperator() == ComparisonOperator.NOT_IN) {
			boolean in = false;
			if (c.getRight() instanceof ExpressionGroup)
				for (Expression x : ((ExpressionGroup) c.getRight()).getValues())
					in |= have != null && have.equalsIgnoreCase(eval(x, row));
			return in == (c.getOperator() == ComparisonOperator.IN);
		}
		String want = eval(c.getRight(), row);
		switch (c.getOperator()) {
		case IS: return have == null;
		case IS_NOT: return have != null;
		case EQUAL: return have != null && have.equalsIgnoreCase(want);
		case NOT_EQUAL: return have != null && !have.equalsIgnoreCase(want);
		case LIKE: return have != null && want != null && like(want).matcher(have).matches();
		case NOT_LIKE: return have != null && want != null && !like(want).matcher(have).matches();
		default: throw new DataException("GoogleBigQuery", "The operator " + c.getSymbol() + " is not supported on a sys table.");
		}
	}

	private String value(Expression e) {
		if (e instanceof ParameterExpression && !((ParameterExpression) e).isBound()) {
			Object v = parameters == null ? null : parameters.get(((ParameterExpression) e).getIndex());
			return v == null ? null : v.toString();
		}
		return e instanceof LiteralExpression ? ((LiteralExpression) e).getLiteral().asString(null) : null;
	}

	/** A LIKE pattern (% and _, \ escapes) as a case-blind regular expression. */
	static Pattern like(String pattern) {
		StringBuilder re = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char ch = pattern.charAt(i);
			if (ch == '\\' && i + 1 < pattern.length())
				re.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
			else
				re.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
		}
		return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	}

	/** The projects to list: the one the WHERE clause names, else every project. */
	protected ArrayList<String> catalogs() throws DataException {
		ArrayList<String> l = new ArrayList<>();
		String eq = equalTo("CatalogName");
		if (eq != null)
			l.add(eq);
		else
			for (NamedEntry e : GoogleBigQueryAdoCore.listProjects(context, copy()))
				l.add(e.name);
		return l;
	}

	/** The datasets of a project to list: the one the WHERE clause names, else all. */
	protected ArrayList<String> schemas(String catalog) throws DataException {
		ArrayList<String> l = new ArrayList<>();
		String eq = equalTo("SchemaName");
		if (eq != null)
			l.add(eq);
		else
			for (NamedEntry e : GoogleBigQueryAdoCore.listDatasets(context, copy(), catalog))
				l.add(e.name);
		return l;
	}

	/** A copy of the properties for a list call, which overwrites some of them. */
	protected Properties copy() {
		Properties p = new Properties();
		p.merge(props);
		return p;
	}
}
