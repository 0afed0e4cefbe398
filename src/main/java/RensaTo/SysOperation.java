package RensaTo;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Base of the sys_* operations: writes the schema rows of the view's columns, then each listed
 * row that the statement's WHERE clause (AND / OR of =, <>, LIKE, IN, IS NULL) keeps, holding the
 * selected columns and REPLACE / CONCAT expressions under their aliases.
 */
abstract class SysOperation implements DataSource {
	protected Context context;
	protected Properties props;
	private Condition where;
	private Parameters parameters;
	private final ArrayList<Expression> items = new ArrayList<>();
	private final ArrayList<String> names = new ArrayList<>();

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
	}

	/** Hands on a row of the view (values in the order of columns()) when the WHERE clause keeps it. */
	protected void row(Object... values) throws DataException {
		Properties row = new Properties();
		String[] cols = columns();
		for (int i = 0; i < cols.length; i++)
			row.set(cols[i].split("#")[0], values[i] == null ? null : String.valueOf(values[i]));
		if (where != null && !test(where, row))
			return;
		Properties out = context.getCurrentRow();
		for (int i = 0; i < items.size(); i++)
			out.set(names.get(i), eval(items.get(i), row));
		context.commitRow();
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

	/** A value of a row: a column, a constant or parameter, or REPLACE / CONCAT of values. */
	private String eval(Expression e, Properties row) throws DataException {
		if (e instanceof SimpleColumn)
			return row.get(((SimpleColumn) e).getName());
		if (e instanceof LiteralExpression)
			return value(e);
		if (e instanceof FunctionCall) {
			FunctionCall f = (FunctionCall) e;
			ArrayList<String> a = new ArrayList<>();
			for (Expression x : f.getArgs())
				a.add(eval(x, row));
			if (f.getName().equalsIgnoreCase("CONCAT"))
				return a.contains(null) ? null : String.join("", a);
			if (f.getName().equalsIgnoreCase("REPLACE") && a.size() == 3)
				return a.contains(null) ? null : a.get(0).replace(a.get(1), a.get(2));
		}
		throw new DataException("GoogleBigQuery", "This expression is not supported on a sys table: " + e);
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
				&& ((ComparisonExpression) e).getLeft() instanceof ColumnOperand
				&& ((ColumnOperand) ((ComparisonExpression) e).getLeft()).getName().equalsIgnoreCase(column))
			return value(((ComparisonExpression) e).getRight());
		return null;
	}

	private boolean test(Expression e, Properties row) throws DataException {
		if (e instanceof BinaryExpression) {
			BinaryExpression b = (BinaryExpression) e;
			return b.getOperator() == LogicalOperator.And ? test(b.getLeft(), row) && test(b.getRight(), row)
					: test(b.getLeft(), row) || test(b.getRight(), row);
		}
		if (!(e instanceof ComparisonExpression))
			throw new DataException("GoogleBigQuery", "This condition is not supported on a sys table: " + e);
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
