package RensaTo;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Base of the sys_* operations: writes the schema rows of the view's columns, then each listed
 * row that the statement's WHERE clause (AND / OR of =, <>, LIKE, IS NULL against constants or
 * parameters) keeps, holding the selected columns under their aliases.
 */
abstract class SysOperation implements DataSource {
	protected Context context;
	protected Properties props;
	private Condition where;
	private Parameters parameters;
	private String[] names;
	private String[] aliases;

	/** The view's columns as "Name" or "Name:type" (a DataTypeName; string when left out). */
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
		ArrayList<String> n = new ArrayList<>(), a = new ArrayList<>();
		if (statement != null)
			for (Object c : statement.getColumns())
				if (c instanceof ColumnOperand && !(c instanceof StarColumn)) {
					n.add(((ColumnOperand) c).getName());
					a.add(((ColumnOperand) c).hasAlias() ? ((ColumnOperand) c).getAlias() : ((ColumnOperand) c).getName());
				}
		for (String c : columns()) {
			String name = c.split(":")[0];
			if (n.isEmpty() || n.stream().anyMatch(name::equalsIgnoreCase))
				for (int i = 0; i < Math.max(1, n.size()); i++)
					if (n.isEmpty() || n.get(i).equalsIgnoreCase(name)) {
						Properties s = context.getCurrentRow();
						s.set("@isschema", "true");
						s.set("ColumnName", n.isEmpty() ? name : a.get(i));
						s.set("DataTypeName", c.contains(":") ? c.split(":")[1] : "string");
						s.set("Required", "false");
						s.set("IsReadOnly", "true");
						context.commitRow();
					}
		}
		names = n.isEmpty() ? null : n.toArray(new String[0]);
		aliases = a.toArray(new String[0]);
		list();
	}

	/** Hands on a row of the view (values in the order of columns()) when the WHERE clause keeps it. */
	protected void row(Object... values) throws DataException {
		Properties row = new Properties();
		String[] cols = columns();
		for (int i = 0; i < cols.length; i++)
			row.set(cols[i].split(":")[0], values[i] == null ? null : String.valueOf(values[i]));
		if (where != null && !test(where, row))
			return;
		Properties out = context.getCurrentRow();
		if (names == null)
			out.copyFrom(row);
		else
			for (int i = 0; i < names.length; i++)
				out.set(aliases[i], row.get(names[i]));
		context.commitRow();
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
		if (!(e instanceof ComparisonExpression) || !(((ComparisonExpression) e).getLeft() instanceof ColumnOperand))
			throw new DataException("GoogleBigQuery", "This condition is not supported on a sys table: " + e);
		ComparisonExpression c = (ComparisonExpression) e;
		String have = row.get(((ColumnOperand) c.getLeft()).getName());
		String want = value(c.getRight());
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
