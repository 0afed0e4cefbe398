/*
 * Turns one SQL statement into a Query by recursive descent over the tokens of a StringSource,
 * choosing the statement kind from its first word. Expressions go down a precedence chain: OR,
 * AND, NOT, predicates (LIKE, IN, BETWEEN, IS, comparisons), + - ||, * / %, unary signs, then
 * primary values. The parser backtracks by saving the token position and resetting to it, and
 * reads each SELECT's FROM clause before its select list. A stack of table scopes, pushed by each
 * SELECT and by UPDATE, DELETE and MERGE targets, decides whether a dotted name starts with a
 * table qualifier. Parameters are collected with their token positions as they are met and
 * renumbered in text order once the whole statement has been read.
 */
package RensaTo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Parses SQL text into the statement model: SELECT (joins, derived tables, subqueries, UNION,
 * EXCEPT, INTERSECT), INSERT, UPDATE, DELETE, CREATE VIEW / TABLE ... AS query and EXEC / CALL of a
 * procedure or operation with [@]name = value, numbered (@1 = value) or positional arguments. Names may be
 * quoted with backticks, double quotes or brackets; ? and @name are parameters, numbered from 1 in
 * the order of the text. A select list is
 * read after its FROM clause, so t.x is a column of table t when t is a table in scope and a
 * field path otherwise. A selected column is marked aliased only when the SQL gives it an alias.
 * The dialect, when given, gets the first try at each function call.
 */
public class SqlParser {
	/**
	 * An unquoted word in this set is never taken as a name or an alias, so in SELECT a FROM t
	 * WHERE ... the word WHERE ends the alias search; a quoted word is a name even when it spells
	 * a keyword.
	 */
	private static final HashSet<String> RESERVED = new HashSet<String>(Arrays.asList("SELECT", "FROM", "WHERE", "GROUP",
			"HAVING", "ORDER", "BY", "LIMIT", "OFFSET", "UNION", "EXCEPT", "INTERSECT", "ALL", "DISTINCT", "JOIN", "INNER", "LEFT",
			"RIGHT", "FULL", "OUTER", "CROSS", "ON", "USING", "AS", "AND", "OR", "NOT", "IN", "IS", "NULL", "LIKE", "BETWEEN",
			"CASE", "WHEN", "THEN", "ELSE", "END", "EXISTS", "ASC", "DESC", "NULLS", "SET", "VALUES", "INTO", "WINDOW", "QUALIFY",
			"ESCAPE"));
	/**
	 * The whole text is kept for the Query and for every error message.
	 */
	private final String sql;
	private final StringSource src;
	private final SqlDialect dialect;
	/**
	 * Kept in step with positions: the parameter at index i was read at token position
	 * positions.get(i).
	 */
	private final ArrayList<ParameterExpression> parameters = new ArrayList<ParameterExpression>();
	private final ArrayList<Integer> positions = new ArrayList<Integer>();
	/**
	 * One list of tables per open SELECT or statement target, innermost last; inScope searches all
	 * of them.
	 */
	private final ArrayList<ArrayList<TableSpec>> scopes = new ArrayList<ArrayList<TableSpec>>();

	private SqlParser(String sql, SqlDialect dialect) {
		this.sql = sql;
		this.src = new StringSource(sql);
		this.dialect = dialect;
	}

	public static Query parse(String sql) throws Exception {
		return parse(sql, null);
	}

	/**
	 * With a null dialect no function call is offered to a dialect, and each SelectQuery is built
	 * with null.
	 */
	public static Query parse(String sql, SqlDialect dialect) throws Exception {
		return new SqlParser(sql, dialect).statement();
	}

	private Query statement() throws Exception {
		ConnectionHandler stmt;
		ParseMode mode;
		// A leading "(" starts a parenthesized query, which query() reads as a set-operation term.
		if (isWord("SELECT") || src.current().type == TokenType.Open) {
			stmt = query();
			mode = ParseMode.SELECT;
		} else if (accept("INSERT")) {
			stmt = insert();
			mode = ParseMode.INSERT;
		} else if (accept("UPDATE")) {
			stmt = update();
			mode = ParseMode.UPDATE;
		} else if (accept("DELETE")) {
			stmt = delete();
			mode = ParseMode.DELETE;
		} else if (accept("CREATE")) {
			// CREATE TABLE name ( ... ) reads column definitions; CREATE VIEW, or CREATE TABLE
			// without "(", needs AS and a query.
			boolean view = accept("VIEW");
			if (!view) expect("TABLE");
			TableSpec name = TableValidator.parseTableName(src);
			if (!view && acceptType(TokenType.Open)) {
				ItemList<ColumnDefinition> columns = new ItemList<ColumnDefinition>();
				do columns.add(columnDefinition(name()));
				while (acceptType(TokenType.Comma));
				expectType(TokenType.Close, ")");
				stmt = new CreateTableStatement(name, columns);
				mode = ParseMode.CREATE;
			} else {
			expect("AS");
			TableSource q = query();
			stmt = view ? new CreateViewStatement(name, q) : new CreateTableStatement(name, q);
			mode = view ? ParseMode.CREATEVIEW : ParseMode.CREATE;
			}
		} else if (accept("DROP")) {
			expect("TABLE");
			boolean ifExists = ifExists();
			stmt = new DropTableStatement(TableValidator.parseTableName(src), ifExists);
			mode = ParseMode.DROP;
		} else if (accept("ALTER")) {
			expect("TABLE");
			stmt = alterTable();
			mode = ParseMode.ALTER;
		} else if (accept("UPSERT")) {
			accept("INTO");
			TableSpec table = target();
			expect("SET");
			stmt = new UpsertStatement(table, assignments());
			mode = ParseMode.MERGE;
		} else if (accept("MERGE")) {
			stmt = merge();
			mode = ParseMode.MERGE;
		} else if (isWord("EXEC") || isWord("EXECUTE") || isWord("CALL")) {
			// The word is tested before it is consumed so the same token chooses between the CALL
			// and EXEC modes.
			mode = isWord("CALL") ? ParseMode.CALL : ParseMode.EXEC;
			src.next();
			stmt = exec();
		} else {
			throw error("Statement not supported by the parser");
		}
		// One trailing ";" is allowed; any other leftover token is an error.
		if (isOp(";")) src.next();
		if (src.current().type != TokenType.End) throw error("Unexpected text");
		// parameters are numbered in the order of the text, whatever order they were read in
		int n = 0;
		// Walks every token position up to the end and numbers the parameters found there.
		// Example: positions [7, 1] (a select item at 1 read after a FROM parameter at 7) give the
		// parameter at 1 index 1 and the one at 7 index 2.
		for (int pos = 0; pos <= src.position(); pos++) {
			int i = positions.indexOf(pos);
			if (i >= 0) parameters.get(i).setIndex(++n);
		}
		Query query = new Query(sql, stmt, mode);
		query.getParameters().addAll(parameters);
		return query;
	}

	private ExecStatement exec() throws Exception {
		TableSpec name = TableValidator.parseTableName(src);
		boolean open = acceptType(TokenType.Open);
		ItemList<Column> args = new ItemList<Column>();
		// Arguments stop at the end, a ";" or a ")", whether or not a "(" was opened.
		while (src.current().type != TokenType.End && src.current().type != TokenType.Close && !isOp(";")) {
			if (!args.isEmpty()) expectType(TokenType.Comma, ",");
			String arg = "";
			int at = src.position();
			if (src.current().type == TokenType.Identifier) {
				String text = src.current().text;
				src.next();
				if (isOp("=")) {
					src.next();
					arg = unquote(text);
				} else src.reset(at);
			}
			args.add(new SimpleColumn(arg, expression()));
		}
		if (open) expectType(TokenType.Close, ")");
		return new ExecStatement(name, args);
	}

	/**
	 * The exception is returned, not thrown, so callers write throw error(...); it quotes the
	 * current token, or "the end", and the full SQL.
	 */
	private CodecException error(String message) {
		String near = src.current().type == TokenType.End ? "the end" : "'" + src.current().text + "'";
		return new CodecException("SqlParser", message + " near " + near + ": " + sql);
	}

	/**
	 * Keywords match case-insensitively and only as identifier tokens; a quoted token keeps its
	 * quote characters in its text, so it never equals a keyword.
	 */
	private boolean isWord(String word) {
		Token t = src.current();
		return t.type == TokenType.Identifier && t.text.equalsIgnoreCase(word);
	}

	private boolean accept(String word) {
		if (!isWord(word)) return false;
		src.next();
		return true;
	}

	private void expect(String word) {
		if (!accept(word)) throw error("Expected " + word);
	}

	private boolean isOp(String op) {
		Token t = src.current();
		return t.type == TokenType.Operator && t.text.equals(op);
	}

	private boolean acceptType(TokenType type) {
		if (src.current().type != type) return false;
		src.next();
		return true;
	}

	private void expectType(TokenType type, String text) {
		if (!acceptType(type)) throw error("Expected " + text);
	}

	/** True for a name that may stand here: not a keyword, not a parameter. */
	private boolean isName() {
		Token t = src.current();
		// A token starting with @ is a named parameter, never a name.
		return t.type == TokenType.Identifier && !t.text.startsWith("@") && (isQuoted(t.text) || !RESERVED.contains(t.text.toUpperCase()));
	}

	static boolean isQuoted(String text) {
		return text.startsWith("`") || text.startsWith("\"") || text.startsWith("[");
	}

	/** The name with its quotes removed and doubled closing quotes undone. */
	static String unquote(String text) {
		if (!isQuoted(text)) return text;
		// Brackets close with "]", other quotes with the same character. Example: [a]]b] gives
		// a]b, and "x""y" gives x"y.
		String close = text.startsWith("[") ? "]" : text.substring(0, 1);
		return text.substring(1, text.length() - 1).replace(close + close, close);
	}

	private String name() {
		if (!isName()) throw error("Expected a name");
		String text = unquote(src.current().text);
		src.next();
		return text;
	}

	/**
	 * With AS a name must follow; without it, the next token is an alias only when it may be a
	 * name, so keywords end the item.
	 */
	private String alias() {
		if (accept("AS")) return name();
		return isName() ? name() : null;
	}

	/**
	 * Set operators are read left to right: a UNION b EXCEPT c builds ((a UNION b) EXCEPT c).
	 * UNION ALL keeps duplicates; a DISTINCT after any operator is accepted and dropped.
	 */
	private TableSource query() throws Exception {
		TableSource left = queryTerm();
		boolean bare = false;
		while (true) {
			SetOperator op;
			if (accept("UNION")) {
				op = accept("ALL") ? SetOperator.UNION_ALL : SetOperator.UNION;
				accept("DISTINCT");
			} else if (accept("EXCEPT")) {
				accept("DISTINCT");
				op = SetOperator.EXCEPT;
			} else if (accept("INTERSECT")) {
				accept("DISTINCT");
				op = SetOperator.INTERSECT;
			} else {
				// bare is only true after an operator whose right term was not parenthesized, so a
				// plain SELECT is returned as it is.
				return bare ? orderAll((SetOperation) left) : left;
			}
			// Decided before the term is read: a parenthesized term keeps its own ORDER BY and
			// LIMIT.
			bare = src.current().type != TokenType.Open;
			left = new SetOperation(left, op, queryTerm());
		}
	}

	/**
	 * The ORDER BY, LIMIT and OFFSET after the last SELECT of a set operation order and limit all
	 * its rows: SELECT * FROM (the set operation) with them.
	 */
	private TableSource orderAll(SetOperation union) {
		// The cast holds because bare means the right term came from select().
		SelectQuery last = (SelectQuery) union.getRight(), all = new SelectQuery(dialect);
		// With nothing to lift the set operation itself is the result.
		if (last.getOrderBy().isEmpty() && last.getLimitClause() == null && last.getOffsetClause() == null) return union;
		all.getItems().add(new StarColumn());
		all.addTable(new TableSpec(union, null));
		all.setOrderBy(last.getOrderBy());
		all.setLimit(last.getLimitClause());
		all.setOffset(last.getOffsetClause());
		// The clauses are cleared on the last SELECT so they apply once, to all rows of the set
		// operation.
		last.setOrderBy(new ItemList<OrderItem>());
		last.setLimit(null);
		last.setOffset(null);
		return all;
	}

	private TableSource queryTerm() throws Exception {
		if (acceptType(TokenType.Open)) {
			TableSource q = query();
			expectType(TokenType.Close, ")");
			return q;
		}
		return select();
	}

	private SelectQuery select() throws Exception {
		expect("SELECT");
		SelectQuery q = new SelectQuery(dialect);
		q.setDistinct(accept("DISTINCT"));
		accept("ALL");
		// Where the select list starts; the parser comes back here after reading FROM.
		int itemsAt = src.position();
		ArrayList<TableSpec> scope = new ArrayList<TableSpec>();
		scopes.add(scope);
		try {
			// FROM first, so the select list knows the tables
			int end = itemsAt;
			// Skips the select list, counting parentheses so a FROM inside a subquery or EXTRACT(x
			// FROM y) is passed over. At depth 0 it stops at FROM, WHERE, UNION, a ")" that closes
			// an outer group, or the end.
			for (int depth = 0; src.current().type != TokenType.End; src.next()) {
				TokenType type = src.current().type;
				if (depth == 0 && (type == TokenType.Close || isWord("FROM") || isWord("UNION") || isWord("WHERE"))) break;
				depth += type == TokenType.Open ? 1 : type == TokenType.Close ? -1 : 0;
			}
			// Tables go into this SELECT's scope before any select item is read, so qualified
			// names in the list can be checked against them.
			if (accept("FROM")) {
				do q.addTable(tableItem(scope));
				while (acceptType(TokenType.Comma));
				end = src.position();
			}
			src.reset(itemsAt);
			do q.getItems().add(selectItem());
			while (acceptType(TokenType.Comma));
			// end only differs from itemsAt when FROM was read; then FROM must follow the list,
			// and the cursor jumps past the clause already parsed.
			if (end != itemsAt) {
				expect("FROM");
				src.reset(end);
			}
			// The clauses are read in this fixed order only; a clause out of order is left as
			// unread text for the caller to reject.
			if (accept("WHERE")) q.setWhere(condition());
			if (accept("GROUP")) {
				expect("BY");
				do q.getGroupBy().add(expression());
				while (acceptType(TokenType.Comma));
			}
			if (accept("HAVING")) q.setHaving(condition());
			if (accept("ORDER")) {
				expect("BY");
				do q.getOrderBy().add(orderItem());
				while (acceptType(TokenType.Comma));
			}
			// LIMIT and OFFSET take only number tokens.
			if (accept("LIMIT")) q.setLimit(number());
			if (accept("OFFSET")) q.setOffset(number());
			return q;
		} finally {
			// Runs on every exit, so a finished SELECT's tables are no longer in scope for the
			// text after it.
			scopes.remove(scopes.size() - 1);
		}
	}

	private Literal number() {
		if (src.current().type != TokenType.Number) throw error("Expected a number");
		Literal l = new Literal(LiteralType.NUMBER, src.current().text);
		src.next();
		return l;
	}

	/**
	 * Direction defaults to Asc; the third OrderItem argument is whether NULLS was given and the
	 * fourth whether it was FIRST.
	 */
	private OrderItem orderItem() throws Exception {
		Expression e = expression();
		SortDirection direction = accept("DESC") ? SortDirection.Desc : SortDirection.Asc;
		if (direction == SortDirection.Asc) accept("ASC");
		if (!accept("NULLS")) return new OrderItem(e, direction, false, false);
		boolean first = accept("FIRST");
		if (!first) expect("LAST");
		return new OrderItem(e, direction, true, first);
	}

	/** A FROM item with the tables joined to it, each joined to the one before it. */
	private TableSpec tableItem(ArrayList<TableSpec> scope) throws Exception {
		// In a JOIN b JOIN c, b is joined to a and c to b; only a goes into the FROM list.
		TableSpec first = tablePrimary(scope);
		TableSpec last = first;
		for (String type = joinType(); type != null; type = joinType()) {
			TableSpec right = tablePrimary(scope);
			// The ON condition is optional, so CROSS JOIN and joins without ON get null.
			Condition on = accept("ON") ? condition() : null;
			last.addJoin(new JoinSpec(type, right, on));
			last = right;
		}
		return first;
	}

	private String joinType() {
		if (accept("JOIN")) return JoinType.INNER;
		if (accept("INNER")) {
			expect("JOIN");
			return JoinType.INNER;
		}
		if (accept("CROSS")) {
			expect("JOIN");
			return JoinType.CROSS;
		}
		for (String side : new String[] { "LEFT", "RIGHT", "FULL" }) {
			if (accept(side)) {
				accept("OUTER");
				expect("JOIN");
				// LEFT, RIGHT and FULL give e.g. "LEFT OUTER JOIN" whether or not OUTER was
				// written.
				return side + " OUTER JOIN";
			}
		}
		return null;
	}

	private TableSpec tablePrimary(ArrayList<TableSpec> scope) throws Exception {
		TableSpec table;
		// A parenthesized FROM item is a derived table with an optional alias.
		if (acceptType(TokenType.Open)) {
			TableSource sub = query();
			expectType(TokenType.Close, ")");
			table = new TableSpec(sub, alias());
		} else {
			TableSpec name = TableValidator.parseTableName(src);
			table = new TableSpec(name.getCatalog(), name.getSchema(), name.getName(), alias());
		}
		// Each FROM item, including each joined table, joins the current scope.
		scope.add(table);
		return table;
	}

	/**
	 * Reads *, a qualified star such as t.* or ds.t.*, or an expression with an optional alias,
	 * and wraps it as the column kind that matches the expression.
	 */
	private ColumnOperand selectItem() throws Exception {
		if (isOp("*")) {
			src.next();
			return new StarColumn();
		}
		int at = src.position();
		if (isName()) {
			ArrayList<String> parts = new ArrayList<String>();
			parts.add(name());
			while (src.current().type == TokenType.Dot) {
				src.next();
				if (isOp("*")) {
					src.next();
					return new StarColumn(qualifier(parts, parts.size()));
				}
				if (!isName()) break;
				parts.add(name());
			}
			// No star followed the name, so the cursor goes back and the whole item is read as an
			// expression.
			src.reset(at);
		}
		Expression e = expression();
		String alias = alias();
		if (e instanceof SimpleColumn) {
			SimpleColumn c = (SimpleColumn) e;
			// The aliased flag is true only when the SQL gave an alias; otherwise the column's
			// alias is its name.
			return new SimpleColumn(c.getTable(), c.getName(), alias != null ? alias : c.getName(), c.isQuoted(), alias != null);
		}
		if (e instanceof FunctionCall) {
			FunctionCall f = (FunctionCall) e;
			return new FunctionCall(f.getName(), alias, f.getArgs(), alias != null, f.isQuoted());
		}
		if (e instanceof ArithmeticExpression) return new ArithmeticColumn(alias, (ArithmeticExpression) e);
		if (e instanceof ExpressionValue) return new ExpressionColumn(alias, (ExpressionValue) e);
		// Any other expression kind, such as a comparison or a NOT, is refused here.
		if (!(e instanceof LiteralExpression)) throw error("A condition cannot be a select item");
		return new LiteralColumn(alias, (LiteralExpression) e);
	}

	/** A table qualifier of the first n parts: [[project.]dataset.]table or an alias. */
	private static TableSpec qualifier(ArrayList<String> parts, int n) {
		// Takes parts up to n as table, dataset and project from the right. Example: parts [p, d,
		// t, c] with n = 3 give TableSpec(p, d, t); with n = 1 they give TableSpec(null, null, p).
		return new TableSpec(n > 2 ? parts.get(n - 3) : null, n > 1 ? parts.get(n - 2) : null, parts.get(n - 1));
	}

	/**
	 * With one part the part must equal a table's alias; with two or three it must match an
	 * unaliased table's schema and name (and catalog for three), all case-insensitively, searching
	 * the innermost scope first.
	 */
	private boolean inScope(ArrayList<String> parts, int n) {
		for (int s = scopes.size() - 1; s >= 0; s--) {
			for (TableSpec t : scopes.get(s)) {
				boolean match = n == 1 ? CodecUtils.equalsIgnoreCase(t.getAlias(), parts.get(0))
						: !t.hasAlias() && CodecUtils.equalsIgnoreCase(t.getName(), parts.get(n - 1))
								&& CodecUtils.equalsIgnoreCase(t.getSchema(), parts.get(n - 2))
								&& (n == 2 || CodecUtils.equalsIgnoreCase(t.getCatalog(), parts.get(n - 3)));
				if (match) return true;
			}
		}
		return false;
	}

	/** A condition; a plain value stands for value = TRUE. */
	private Condition condition() throws Exception {
		Expression e = expression();
		// Example: WHERE flag becomes flag = TRUE.
		return e instanceof Condition ? (Condition) e : new ComparisonExpression(e, ComparisonOperator.EQUAL, new LiteralExpression(LiteralType.BOOLEAN, "TRUE"));
	}

	private Expression expression() throws Exception {
		Expression left = andExpression();
		while (accept("OR")) left = new BinaryExpression(left, LogicalOperator.Or, andExpression());
		return left;
	}

	private Expression andExpression() throws Exception {
		Expression left = notExpression();
		while (accept("AND")) left = new BinaryExpression(left, LogicalOperator.And, notExpression());
		return left;
	}

	private Expression notExpression() throws Exception {
		// Recursive, so NOT NOT x nests two NotExpressions.
		if (accept("NOT")) return new NotExpression(notExpression());
		return predicate();
	}

	private Expression predicate() throws Exception {
		if (accept("EXISTS")) {
			expectType(TokenType.Open, "(");
			TableSource q = query();
			expectType(TokenType.Close, ")");
			return new ExistsExpression(q);
		}
		Expression left = additive();
		// A NOT here must be followed by LIKE, IN or BETWEEN.
		boolean not = accept("NOT");
		if (accept("LIKE")) {
			Expression right = additive();
			Expression escape = accept("ESCAPE") ? primary() : null;
			// The third operand slot stays null; the ESCAPE value, when given, goes last.
			return new ComparisonExpression(left, not ? ComparisonOperator.NOT_LIKE : ComparisonOperator.LIKE, null, right, escape);
		}
		if (accept("IN")) return new ComparisonExpression(left, not ? ComparisonOperator.NOT_IN : ComparisonOperator.IN, list());
		if (accept("BETWEEN")) {
			Expression low = additive();
			expect("AND");
			// x BETWEEN a AND b becomes x >= a AND x <= b with the same x object on both sides;
			// the bounds are read as additive expressions so the AND is not taken as logical AND.
			Expression range = new BinaryExpression(new ComparisonExpression(left, ComparisonOperator.GREATER_EQUAL, low),
					LogicalOperator.And, new ComparisonExpression(left, ComparisonOperator.LESS_EQUAL, additive()));
			return not ? new NotExpression(range) : range;
		}
		if (not) throw error("Expected LIKE, IN or BETWEEN");
		if (accept("IS")) {
			boolean isNot = accept("NOT");
			expect("NULL");
			return new ComparisonExpression(left, isNot ? ComparisonOperator.IS_NOT : ComparisonOperator.IS, LiteralExpression.nullLiteral());
		}
		Token t = src.current();
		// The token must be one of the listed operators; the space check stops a token such as "=
		// <" from matching as a substring of the list.
		if (t.type == TokenType.Operator && "= <> != < <= > >=".contains(t.text) && !t.text.contains(" ")) {
			src.next();
			ComparisonOperator op = ComparisonOperator.of(t.text);
			// ALL is looked at before it is consumed so the flag can be set; ANY and SOME are
			// consumed by accept and give all = false.
			boolean all = isWord("ALL");
			if (all || accept("ANY") || accept("SOME")) {
				if (all) src.next();
				return new QuantifiedComparison(left, op, list(), all);
			}
			return new ComparisonExpression(left, op, additive());
		}
		return left;
	}

	/** (query) or (value, ...). */
	private Expression list() throws Exception {
		// A "(" followed by SELECT holds a subquery; otherwise a comma-separated list of additive
		// values.
		expectType(TokenType.Open, "(");
		Expression e;
		if (isWord("SELECT")) {
			e = new SubqueryExpression(query());
		} else {
			ArrayList<Expression> values = new ArrayList<Expression>();
			do values.add(additive());
			while (acceptType(TokenType.Comma));
			e = new ExpressionGroup(values.toArray(new Expression[0]));
		}
		expectType(TokenType.Close, ")");
		return e;
	}

	private Expression additive() throws Exception {
		Expression left = multiplicative();
		// || concatenates at the same precedence as + and -.
		while (isOp("+") || isOp("-") || isOp("||")) {
			ArithmeticOperator op = isOp("+") ? ArithmeticOperator.PLUS : isOp("-") ? ArithmeticOperator.MINUS : ArithmeticOperator.CONCAT;
			src.next();
			left = new ArithmeticExpression(left, op, multiplicative());
		}
		return left;
	}

	private Expression multiplicative() throws Exception {
		Expression left = unary();
		while (isOp("*") || isOp("/") || isOp("%")) {
			ArithmeticOperator op = isOp("*") ? ArithmeticOperator.MULTIPLY : isOp("/") ? ArithmeticOperator.DIVIDE : ArithmeticOperator.MODULUS;
			src.next();
			left = new ArithmeticExpression(left, op, unary());
		}
		return left;
	}

	private Expression unary() throws Exception {
		if (isOp("-")) {
			src.next();
			// A minus before a number makes a negative literal, so -5 is the literal -5; before
			// anything else it becomes 0 - operand.
			if (src.current().type == TokenType.Number) return new LiteralExpression(LiteralType.NUMBER, "-" + number().asString(""));
			return new ArithmeticExpression(new LiteralExpression(LiteralType.NUMBER, "0"), ArithmeticOperator.MINUS, unary());
		}
		// A unary plus is dropped.
		if (isOp("+")) src.next();
		return primary();
	}

	private Expression primary() throws Exception {
		Token t = src.current();
		if (t.type == TokenType.Number) return new LiteralExpression(number());
		if (t.type == TokenType.String) {
			src.next();
			// The quotes around the string token are removed before unescaping.
			return new LiteralExpression(LiteralType.STRING, unescape(t.text.substring(1, t.text.length() - 1)));
		}
		if (t.type == TokenType.Open) {
			src.next();
			// In parentheses, a SELECT starts a subquery; anything else is a grouped expression.
			Expression e = isWord("SELECT") ? new SubqueryExpression(query()) : expression();
			expectType(TokenType.Close, ")");
			return e;
		}
		// ? gets a null name and @name keeps its text; the token position is stored so the
		// parameter can be numbered later.
		if (isOp("?") || (t.type == TokenType.Identifier && t.text.startsWith("@"))) {
			ParameterExpression p = new ParameterExpression(isOp("?") ? null : t.text);
			positions.add(src.position());
			parameters.add(p);
			src.next();
			return p;
		}
		if (t.type != TokenType.Identifier) throw error("Expected a value");
		// A quoted identifier is never taken as a keyword, since its word is empty.
		String word = isQuoted(t.text) ? "" : t.text.toUpperCase();
		if (word.equals("NULL") || word.equals("TRUE") || word.equals("FALSE")) {
			src.next();
			return word.equals("NULL") ? LiteralExpression.nullLiteral() : new LiteralExpression(LiteralType.BOOLEAN, word);
		}
		if (word.equals("CASE")) return caseExpression();
		// INTERVAL value unit becomes INTERVAL(value, unit). Example: INTERVAL 3 DAY gives args
		// [3, DAY].
		if (word.equals("INTERVAL")) {
			src.next();
			ItemList<Expression> args = new ItemList<Expression>();
			args.add(additive());
			args.add(new LiteralExpression(LiteralType.UNKNOWN, name()));
			return new FunctionCall("INTERVAL", args);
		}
		int at = src.position();
		src.next();
		// One token of lookahead tells a call from a name and finds typed literals.
		boolean call = src.current().type == TokenType.Open;
		if (word.matches("DATE|TIME|DATETIME|TIMESTAMP") && src.current().type == TokenType.String) {
			String text = word + " " + src.current().text;
			src.next();
			// A type word followed by a string token makes one literal holding the word and the
			// string with its quotes, such as DATE 'text'.
			return new LiteralExpression(LiteralType.UNKNOWN, text);
		}
		src.reset(at);
		// The dialect sees the cursor on the function word, and only when a "(" follows it.
		if (call && dialect != null) {
			Expression e = dialect.parseWindowFunction(src);
			if (e != null) return e;
		}
		ArrayList<String> parts = new ArrayList<String>();
		boolean quoted = isQuoted(t.text);
		if (call) src.next(); // a function may be named like a keyword: LEFT(x, 1)
		parts.add(call ? unquote(t.text) : name());
		while (!call && src.current().type == TokenType.Dot) {
			src.next();
			quoted |= isQuoted(src.current().text);
			parts.add(name());
		}
		// A dotted name followed by "(" is a call with the dotted name, such as ds.fn(x).
		if (src.current().type == TokenType.Open) return call(String.join(".", parts), quoted);
		// Tries the longest qualifier first, up to three parts, always leaving at least one part
		// for the column. Example: t.a.b with only alias t in scope checks t.a as dataset.table,
		// then t as alias, giving column a.b of t.
		for (int n = Math.min(3, parts.size() - 1); n > 0; n--) {
			if (inScope(parts, n))
				return new SimpleColumn(qualifier(parts, n), String.join(".", parts.subList(n, parts.size())), null, quoted, false);
		}
		// No prefix named a table in scope, so the whole dotted path is the column name and its
		// alias, as in a field path.
		String column = String.join(".", parts);
		return new SimpleColumn(null, column, column, quoted, false);
	}

	/** The text of a '...' literal: '' is a quote; \n, \r and \t are a line break, a return and a tab; \x is x. */
	private static String unescape(String body) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < body.length(); i++) {
			char c = body.charAt(i);
			// A backslash that is the last character is kept as it stands.
			if (c == '\\' && i + 1 < body.length()) {
				c = body.charAt(++i);
				sb.append(c == 'n' ? '\n' : c == 'r' ? '\r' : c == 't' ? '\t' : c);
			} else {
				sb.append(c);
				// The second quote of a doubled '' pair is skipped.
				if (c == '\'' && i + 1 < body.length() && body.charAt(i + 1) == '\'') i++;
			}
		}
		return sb.toString();
	}

	private Expression caseExpression() throws Exception {
		expect("CASE");
		ItemList<Expression> args = new ItemList<Expression>();
		// The first argument is the operand of a simple CASE or null for a searched one. Example:
		// CASE x WHEN 1 THEN 'a' ELSE 'b' END gives [x, 1, 'a', 'b']; CASE WHEN c THEN 1 END gives
		// [null, c, 1].
		args.add(isWord("WHEN") ? null : expression());
		while (accept("WHEN")) {
			args.add(expression());
			expect("THEN");
			args.add(expression());
		}
		if (accept("ELSE")) args.add(expression());
		expect("END");
		return new FunctionCall("CASE", args);
	}

	/** name(arguments) [OVER (window)]: COUNT(*), COUNT(DISTINCT x), CAST(x AS type) and EXTRACT(part FROM x) too. */
	private Expression call(String name, boolean quoted) throws Exception {
		expectType(TokenType.Open, "(");
		ItemList<Expression> args = new ItemList<Expression>();
		if (src.current().type != TokenType.Close) {
			// All values after DISTINCT become one argument: COUNT(DISTINCT a, b) holds the single
			// argument DISTINCT(a, b).
			if (accept("DISTINCT")) {
				ItemList<Expression> values = new ItemList<Expression>();
				do values.add(expression());
				while (acceptType(TokenType.Comma));
				args.add(new FunctionCall("DISTINCT", values));
			} else {
				// EXTRACT(part FROM x) gives the arguments [part, x].
				if (name.equalsIgnoreCase("EXTRACT")) {
					args.add(new LiteralExpression(LiteralType.UNKNOWN, name()));
					expect("FROM");
				}
				do {
					if (isOp("*")) {
						src.next();
						args.add(new StarColumn());
					} else {
						args.add(expression());
					}
					// CAST(x AS type) gives [x, type]; tokens after the type up to the first ")"
					// are skipped, so NUMERIC(10, 2) keeps only NUMERIC.
					if (name.equalsIgnoreCase("CAST") && accept("AS")) {
						args.add(new LiteralExpression(LiteralType.UNKNOWN, name()));
						if (acceptType(TokenType.Open)) while (!acceptType(TokenType.Close)) src.next();
					}
				} while (acceptType(TokenType.Comma));
			}
		}
		expectType(TokenType.Close, ")");
		// Any OVER clause after the closing ")" is read by TableValidator.
		OverClause over = TableValidator.parseOverClause(src, null);
		return new FunctionCall(name, null, args, false, quoted, over);
	}

	private InsertStatement insert() throws Exception {
		accept("INTO");
		TableSpec table = TableValidator.parseTableName(src);
		ExpressionList<Column> columns = new ExpressionList<Column>();
		int at = src.position();
		// A "(" followed by SELECT is the query itself, so the cursor goes back before the "(" for
		// query() to read it.
		if (acceptType(TokenType.Open) && !isWord("SELECT")) {
			do columns.add(new SimpleColumn(name()));
			while (acceptType(TokenType.Comma));
			expectType(TokenType.Close, ")");
		} else {
			src.reset(at);
		}
		// Without VALUES the rest must be a query; the column list may then be empty.
		if (!accept("VALUES")) return new InsertSelectStatement(table, columns, query());
		ItemList<Expression[]> rows = new ItemList<Expression[]>();
		// Each row is a parenthesized list of expressions, and rows are separated by commas.
		do {
			expectType(TokenType.Open, "(");
			ArrayList<Expression> row = new ArrayList<Expression>();
			do row.add(expression());
			while (acceptType(TokenType.Comma));
			expectType(TokenType.Close, ")");
			rows.add(row.toArray(new Expression[0]));
		} while (acceptType(TokenType.Comma));
		return new InsertStatement(table, columns, rows);
	}

	/** The target of UPDATE / DELETE, with its alias, as the one table in scope. */
	private TableSpec target() throws Exception {
		// The target and its alias become the only table of a new scope, so SET and WHERE can
		// qualify columns with them.
		TableSpec name = TableValidator.parseTableName(src);
		TableSpec table = new TableSpec(name.getCatalog(), name.getSchema(), name.getName(), alias());
		ArrayList<TableSpec> scope = new ArrayList<TableSpec>();
		scope.add(table);
		scopes.add(scope);
		return table;
	}

	private UpdateStatement update() throws Exception {
		TableSpec table = target();
		expect("SET");
		return new UpdateStatement(table, assignments(), accept("WHERE") ? condition() : null);
	}

	private ExpressionList<Column> assignments() throws Exception {
		ExpressionList<Column> set = new ExpressionList<Column>();
		do {
			String column = name();
			while (acceptType(TokenType.Dot)) column = name();
			if (!isOp("=")) throw error("Expected =");
			src.next();
			set.add(new SimpleColumn(column, expression()));
		} while (acceptType(TokenType.Comma));
		return set;
	}

	private DeleteStatement delete() throws Exception {
		// FROM is optional after DELETE.
		accept("FROM");
		TableSpec table = target();
		return new DeleteStatement(table, accept("WHERE") ? condition() : null);
	}

	private boolean ifExists() {
		if (!accept("IF")) return false;
		expect("EXISTS");
		return true;
	}

	/** A type as DDL writes it: a name, upper-cased, with (size[, scale]). */
	private ColumnDefinition columnDefinition(String column) {
		if (src.current().type != TokenType.Identifier) throw error("Expected a type");
		String type = src.current().text.toUpperCase();
		String size = null, scale = null;
		src.next();
		if (acceptType(TokenType.Open)) {
			// The size text is read before expectType checks that it is a number. Example:
			// NUMERIC(10, 2) gives size "10" and scale "2".
			size = src.current().text;
			expectType(TokenType.Number, "a size");
			if (acceptType(TokenType.Comma)) {
				scale = src.current().text;
				expectType(TokenType.Number, "a scale");
			}
			expectType(TokenType.Close, ")");
		}
		return new ColumnDefinition(column, type, size, scale);
	}

	/**
	 * ALTER TABLE [IF EXISTS] t RENAME TO n, or one kind of column action, repeated with commas:
	 * ADD [COLUMN] [IF NOT EXISTS] c type, DROP [COLUMN] [IF EXISTS] c, ALTER [COLUMN] [IF EXISTS]
	 * c SET DATA TYPE type.
	 */
	private AlterTableStatement alterTable() throws Exception {
		boolean ifExists = ifExists();
		TableSpec table = TableValidator.parseTableName(src);
		if (accept("RENAME")) {
			expect("TO");
			return new AlterTableStatement(table, ifExists, new RenameTableAction(TableValidator.parseTableName(src)));
		}
		// The first action's verb sets the action type for the whole list; every action after a
		// comma must start with that same verb.
		String verb = src.current().text.toUpperCase();
		AlterActionType type = verb.equals("ADD") ? AlterActionType.ADD_COLUMN : verb.equals("DROP") ? AlterActionType.DROP_COLUMN
				: verb.equals("ALTER") ? AlterActionType.ALTER_COLUMN : null;
		if (type == null) throw error("Expected ADD, DROP, ALTER or RENAME");
		ItemList<ColumnDefinition> columns = new ItemList<ColumnDefinition>();
		boolean columnIfExists = false, ifNotExists = false;
		do {
			expect(verb);
			accept("COLUMN");
			// IF NOT EXISTS sets ifNotExists and IF EXISTS sets columnIfExists; the flags cover
			// the whole list and are set by the last action that has IF.
			if (accept("IF")) {
				ifNotExists = accept("NOT");
				columnIfExists = !ifNotExists;
				expect("EXISTS");
			}
			String column = name();
			if (type == AlterActionType.ALTER_COLUMN) {
				expect("SET");
				expect("DATA");
				expect("TYPE");
			}
			// A dropped column carries only its name; added and altered columns need a type.
			columns.add(type == AlterActionType.DROP_COLUMN ? new ColumnDefinition(column, null, null, null) : columnDefinition(column));
		} while (acceptType(TokenType.Comma));
		return new AlterTableStatement(table, ifExists, new AlterTableAction(type, columns, columnIfExists, ifNotExists));
	}

	/**
	 * MERGE [INTO] t [alias] USING s [alias] ON condition, then WHEN MATCHED THEN UPDATE SET ...
	 * or DELETE, as MergeStatement holds it: t is its source table, s its target table.
	 */
	private MergeStatement merge() throws Exception {
		accept("INTO");
		MergeStatement merge = new MergeStatement(null);
		// The MERGE INTO table goes through target(), so it opens the scope and the USING table is
		// added to that same scope, letting ON and SET see both names.
		merge.setSourceTable(target());
		expect("USING");
		TableSpec using = TableValidator.parseTableName(src);
		using = new TableSpec(using.getCatalog(), using.getSchema(), using.getName(), alias());
		scopes.get(scopes.size() - 1).add(using);
		merge.setTargetTable(using);
		expect("ON");
		merge.setCondition(condition());
		ExpressionList actions = new ExpressionList();
		// Each WHEN MATCHED THEN clause adds one action, either DELETE or UPDATE SET assignments,
		// in the order written.
		while (accept("WHEN")) {
			expect("MATCHED");
			expect("THEN");
			if (accept("DELETE")) {
				actions.add(new DeleteClause());
			} else {
				expect("UPDATE");
				expect("SET");
				actions.add(new SetClause(assignments()));
			}
		}
		merge.setActions(actions);
		return merge;
	}
}
