/*
 * convert() picks a writer by the statement's kind and leaves the text in output for getSql();
 * build() does the same for the statement given to setMergeStatement, which must be called first.
 * A query goes through writeQuery, which clears the clause buffers, lets prepare() fill them and
 * joins them as SELECT ... FROM ... WHERE ... GROUP BY ... and then the tail. Subqueries,
 * set-operation branches and the SELECT of INSERT ... SELECT are written by a writer from
 * createWriter, and only their text is put into this builder. The field source holds the
 * statement's table source for hooks such as finishOpen, and insertColumns carries the column list
 * from formatInsertColumns to the VALUES rows.
 */
package RensaTo;

/**
 * Generic SQL writer: turns a statement node into SQL text through overridable format hooks. A
 * query is written by prepare() into clause buffers (fromBuffer holds the FROM list,
 * filterBuffer extra WHERE conjuncts, left / right the branches of a set operation) and then
 * assembled; DML and DDL are written straight into the output. Identifiers are quoted in the
 * writer's dialect when the options ask for it.
 */
public abstract class BaseSqlBuilder {
	/**
	 * The finished text; convert clears it and getSql reads it.
	 */
	protected StringBuilder output = new StringBuilder();
	/**
	 * The text of a set operation's two branches, each written by a nested writer and joined
	 * around the operator.
	 */
	protected StringBuilder left = new StringBuilder();
	protected StringBuilder right = new StringBuilder();
	protected StringBuilder selectBuffer = new StringBuilder();
	protected StringBuilder whereBuffer = new StringBuilder();
	protected StringBuilder groupBuffer = new StringBuilder();
	protected StringBuilder fromBuffer = new StringBuilder();
	protected StringBuilder filterBuffer = new StringBuilder();
	/**
	 * The text of a nested query for INSERT ... SELECT or a nested statement; cleared by each
	 * convert.
	 */
	protected StringBuilder queryBuilder = new StringBuilder();
	/**
	 * The VALUES tuples of an INSERT, "(1, 'a'), (2, 'b')"; a new builder for each convert.
	 */
	protected StringBuilder valuesBuilder = new StringBuilder();
	/**
	 * HAVING, ORDER BY, LIMIT and OFFSET, already with their keywords, in that order; written
	 * after GROUP BY.
	 */
	private final StringBuilder tailBuffer = new StringBuilder();
	/**
	 * Set by the query, INSERT, UPDATE, DELETE, MERGE and UPSERT paths before any text is
	 * formatted; finishOpen reads its DISTINCT flag.
	 */
	protected TableSource source;
	protected ConnectionHandler statement;
	protected SqlWriter writer;
	/**
	 * Default options until applyOptions; quote() asks them whether identifiers are quoted.
	 */
	protected DialectOptions dialect = new DialectOptions();
	/**
	 * The columns from the last formatInsertColumns call; writeInsert checks each VALUES row's
	 * length against them.
	 */
	private ItemList<Column> insertColumns = new ItemList<Column>();
	private MergeStatement merge;

	protected BaseSqlBuilder(SqlWriter writer) {
		this.writer = writer;
	}

	public void applyOptions(DialectOptions options) {
		this.dialect = options;
	}

	/** A builder for a statement nested in the parent's one takes the parent's options. */
	public void setParent(BaseSqlBuilder parent) {
		// The parent's options object itself is taken, not a copy, so both builders read the same
		// settings.
		applyOptions(parent.dialect);
	}

	public String getSql() {
		return output.toString();
	}

	public void setMergeStatement(MergeStatement merge) {
		this.merge = merge;
	}

	/** Writes the statement set by setMergeStatement and returns its text. */
	public String build() throws Exception {
		// Without an earlier setMergeStatement convert gets null, which matches no branch, and no
		// text is written.
		convert(merge);
		return getSql();
	}

	/** A writer, with its own builder, for a nested query. */
	public abstract SqlWriter createWriter(String output) throws Exception;

	public SqlWriter createWriter(QueryContext context) throws Exception {
		// The context is not used; the nested writer starts from empty output.
		return createWriter("");
	}

	private String writeNested(ConnectionHandler query) throws Exception {
		// Only the returned text is used; the nested query's clauses never pass through this
		// builder's buffers.
		return createWriter(new QueryContext()).write(query);
	}

	/** Writes the statement; getSql() then returns its text. */
	public void convert(ConnectionHandler stmt) throws Exception {
		statement = stmt;
		// Output and queryBuilder are emptied and valuesBuilder replaced so a reused builder
		// starts each statement empty; the clause buffers are emptied later, in writeQuery.
		output.setLength(0);
		queryBuilder.setLength(0);
		valuesBuilder = new StringBuilder();
		if (stmt instanceof TableSource) {
			writeQuery((TableSource) stmt);
		} else if (stmt instanceof InsertStatement) {
			writeInsert((InsertStatement) stmt);
		} else if (stmt instanceof UpdateStatement) {
			UpdateStatement update = (UpdateStatement) stmt;
			source = update.getTargetTable();
			// formatTarget adds the alias after the name when there is one: UPDATE t x SET a = 1
			// WHERE ...
			output.append("UPDATE ").append(formatTarget(update.getTable()));
			output.append(" SET ").append(formatUpdateSet(update.getColumns()));
			appendWhere(update.getWhere());
		} else if (stmt instanceof DeleteStatement) {
			source = ((DeleteStatement) stmt).getTargetTable();
			output.append("DELETE FROM ").append(formatTarget(stmt.getTable()));
			appendWhere(stmt.getWhere());
		} else if (stmt instanceof NestedQueryStatement) {
			queryBuilder.append(writeNested(((NestedQueryStatement) stmt).getQuery()));
			output.append(formatNestedStatement());
		} else if (stmt instanceof MergeStatement) {
			writeMerge((MergeStatement) stmt);
		} else if (stmt instanceof UpsertStatement) {
			writeUpsert((UpsertStatement) stmt);
		} else if (stmt instanceof AlterTableStatement) {
			output.append(formatAlterTable());
		} else if (stmt instanceof ExecStatement) {
			output.append("CALL ").append(formatTableName(stmt.getTable())).append('(');
			for (Column arg : ((ExecStatement) stmt).getArguments())
				output.append(output.charAt(output.length() - 1) == '(' ? "" : ", ").append(formatExpression(arg.getExpression()));
			output.append(')');
		} else {
			// Any other statement type fails here, named by its class.
			throw new CodecException("SqlBuilder", "Cannot write a " + stmt.getClass().getSimpleName());
		}
	}

	/** MERGE INTO table USING table ON condition, then WHEN MATCHED THEN UPDATE SET ... or DELETE per action. */
	private void writeMerge(MergeStatement merge) throws Exception {
		// During a MERGE, source holds both tables in one SelectQuery.
		SelectQuery tables = new SelectQuery();
		tables.addTable(merge.getSourceTable());
		tables.addTable(merge.getTargetTable());
		source = tables;
		output.append("MERGE INTO ").append(formatTable(merge.getSourceTable())).append(" USING ").append(formatTable(merge.getTargetTable()));
		output.append(" ON ").append(formatCondition(merge.getWhere()));
		for (Object action : merge.getActions()) {
			// Each action gets its own WHEN MATCHED branch: a SetClause and another action give
			// "WHEN MATCHED THEN UPDATE SET a = 1 WHEN MATCHED THEN DELETE"; an action of any
			// other type is written as DELETE.
			output.append(" WHEN MATCHED THEN ");
			output.append(action instanceof SetClause ? "UPDATE SET " + formatUpdateSet(((SetClause) action).getColumns()) : "DELETE");
		}
	}

	/**
	 * UPSERT as a MERGE of the one row, matched on the first column set: MERGE INTO t USING (SELECT
	 * v AS c, ...) s ON t.c1 = s.c1 WHEN MATCHED THEN UPDATE SET the other columns WHEN NOT MATCHED
	 * THEN INSERT the row. Each value is written as a select item of its column.
	 */
	private void writeUpsert(UpsertStatement upsert) throws Exception {
		source = upsert.getTargetTable();
		ItemList<Column> set = upsert.getColumns();
		StringBuilder using = new StringBuilder(), update = new StringBuilder(), names = new StringBuilder(), values = new StringBuilder();
		// For columns id = 1 and n = 'x' this yields using "1 AS id, 'x' AS n", update "n = s.n",
		// names "id, n" and values "s.id, s.n"; the first column is left out of the update because
		// it is the match key.
		for (int i = 0; i < set.size(); i++) {
			// A one-item list so formatSelectColumns writes just this column's value.
			ItemList<Column> one = new ItemList<Column>();
			one.add(set.get(i));
			String name = quote(set.get(i).getName()), sep = i > 0 ? ", " : "";
			using.append(sep).append(formatSelectColumns(one)).append(" AS ").append(name);
			// The ", " starts only from the third column, since the first column never enters the
			// update list.
			if (i > 0) update.append(i > 1 ? ", " : "").append(name).append(" = s.").append(name);
			names.append(sep).append(name);
			values.append(sep).append("s.").append(name);
		}
		// The first column is the match key, so the statement needs at least one column.
		String key = quote(set.get(0).getName());
		output.append("MERGE INTO ").append(formatTableName(upsert.getTable())).append(" t USING (SELECT ").append(using).append(") s ON t.")
				.append(key).append(" = s.").append(key);
		// With a single column there is nothing to update, so only the NOT MATCHED branch is
		// written.
		if (update.length() > 0) output.append(" WHEN MATCHED THEN UPDATE SET ").append(update);
		output.append(" WHEN NOT MATCHED THEN INSERT (").append(names).append(") VALUES (").append(values).append(')');
	}

	private String formatTarget(TableSpec table) {
		String alias = formatTableAlias(table);
		return formatTableName(table) + (alias.length() > 0 ? " " + alias : "");
	}

	private void appendWhere(Condition where) throws Exception {
		if (where != null) output.append(" WHERE ").append(formatCondition(where));
	}

	private void writeInsert(InsertStatement insert) throws Exception {
		source = insert.getTargetTable();
		// formatInsertColumns also stores the columns in insertColumns, so it must run before the
		// rows are written.
		String columns = formatInsertColumns(insert.getColumns());
		output.append("INSERT INTO ").append(formatTableName(insert.getTable())).append(' ');
		// Without a column list the text is INSERT INTO t VALUES ...
		if (columns.length() > 0) output.append(columns).append(' ');
		if (insert instanceof InsertSelectStatement) {
			// The SELECT text is kept in queryBuilder, where formatInsert finds it.
			queryBuilder.append(writeNested(((InsertSelectStatement) insert).getSelect()));
			output.append(formatInsert());
			return;
		}
		for (Expression[] row : insert.getValueRows()) {
			// Each row must have one value per listed column; with no column list any row length
			// passes.
			if (!insertColumns.isEmpty() && row.length != insertColumns.size())
				throw new CodecException("SqlBuilder", "Expected " + insertColumns.size() + " INSERT values but got " + row.length);
			ItemList<Column> values = new ItemList<Column>();
			for (int i = 0; i < row.length; i++) {
				// Wrapping each value as a column lets formatSelectColumns write the row; only the
				// expressions are written, the names are not.
				values.add(new SimpleColumn(insertColumns.isEmpty() ? null : insertColumns.get(i).getName(), row[i]));
			}
			if (valuesBuilder.length() > 0) valuesBuilder.append(", ");
			valuesBuilder.append('(').append(formatSelectColumns(values)).append(')');
		}
		output.append("VALUES ").append(valuesBuilder);
	}

	private void writeQuery(TableSource src) throws Exception {
		source = src;
		// prepare() only appends, so the buffers are emptied first.
		for (StringBuilder sb : new StringBuilder[] { left, right, selectBuffer, whereBuffer, groupBuffer, fromBuffer, filterBuffer, tailBuffer })
			sb.setLength(0);
		prepare(src);
		if (src instanceof SetOperation) {
			// Branches are joined without parentheses: left, the operator, right.
			output.append(left).append(' ');
			appendSetOperation(src);
			output.append(' ').append(right);
			return;
		}
		// finishOpen reads source, set just above.
		output.append(finishOpen()).append(selectBuffer);
		if (fromBuffer.length() > 0) output.append(" FROM ").append(fromBuffer);
		// With both parts the original condition is parenthesized so an OR in it stays apart from
		// the extra conjunct: WHERE (a = 1 OR b = 2) AND c = 3; with one part, appending both
		// writes only that one.
		if (whereBuffer.length() > 0 && filterBuffer.length() > 0)
			output.append(" WHERE (").append(whereBuffer).append(") AND ").append(filterBuffer);
		else if (whereBuffer.length() + filterBuffer.length() > 0)
			output.append(" WHERE ").append(whereBuffer).append(filterBuffer);
		if (groupBuffer.length() > 0) output.append(" GROUP BY ").append(groupBuffer);
		output.append(tailBuffer);
	}

	/** Fills the clause buffers for the query. */
	public void prepare(TableSource src) throws Exception {
		if (src instanceof SetOperation) {
			// A set operation fills only left and right; its branches are whole queries written by
			// nested writers.
			left.append(writeNested(((SetOperation) src).getLeft()));
			right.append(writeNested(((SetOperation) src).getRight()));
			return;
		}
		// Called outside writeQuery, the buffers keep what they already hold and this text is
		// added to it.
		selectBuffer.append(writeSelectItems(src.getItems()));
		if (src instanceof SelectStatement) {
			for (TableSpec table : ((SelectStatement) src).getFromTables()) {
				// A table that reports isEmpty() and is no subquery adds nothing; the others are
				// comma separated: FROM a x, b y.
				if (table.isEmpty() && !table.isSubquery()) continue;
				if (fromBuffer.length() > 0) fromBuffer.append(", ");
				fromBuffer.append(formatTableItem(table));
			}
		}
		// A condition is written for any table source, while the clauses below are for a
		// SelectStatement only.
		if (src.getCondition() != null) whereBuffer.append(formatCondition(src.getCondition()));
		if (!(src instanceof SelectStatement)) return;
		SelectStatement select = (SelectStatement) src;
		if (!select.getGroupBy().isEmpty()) groupBuffer.append(formatExpressionList(select.getGroupBy()));
		// Appended in SQL clause order: HAVING, ORDER BY, LIMIT, OFFSET.
		if (select.getHaving() != null) tailBuffer.append(" HAVING ").append(formatCondition(select.getHaving()));
		if (!select.getOrderBy().isEmpty()) tailBuffer.append(" ORDER BY ").append(writeOrderBy(select.getOrderBy()));
		if (select.getLimitClause() != null) tailBuffer.append(" LIMIT ").append(select.getLimitClause().asString(""));
		if (select.getOffsetClause() != null) tailBuffer.append(" OFFSET ").append(select.getOffsetClause().asString(""));
	}

	/** Appends the set operator of a set operation to the output. */
	public void appendSetOperation(TableSource table) {
		// Underscores in the operator's name become spaces: a constant named UNION_ALL is written
		// UNION ALL.
		output.append(((SetOperation) table).getOperator().name().replace('_', ' '));
	}

	/** The head of a query: SELECT [DISTINCT]. */
	public String finishOpen() {
		return source.isDistinct() ? "SELECT DISTINCT " : "SELECT ";
	}

	public String writeSelectItems(ItemList<ColumnOperand> items) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (ColumnOperand item : items) {
			if (sb.length() > 0) sb.append(", ");
			sb.append(formatColumnOperand(item));
			// An alias is written only when the item has one and it is not null.
			if (item.hasAlias() && item.getAlias() != null) sb.append(" AS ").append(quote(item.getAlias()));
		}
		return sb.toString();
	}

	/**
	 * A FROM item: the table with its alias, then its joins left to right, a table's joins right
	 * after it: a JOIN b ON x JOIN c ON y for c joined to b.
	 */
	public String formatTableItem(TableSpec table) throws Exception {
		StringBuilder sb = new StringBuilder(formatTable(table));
		appendJoins(table, sb);
		return sb.toString();
	}

	private void appendJoins(TableSpec table, StringBuilder sb) throws Exception {
		// Depth-first: for a joined to b, where b is joined to c, and a also joined to d, the text
		// is a JOIN b ON .. JOIN c ON .. JOIN d ON ..
		for (JoinSpec join : table.getJoins()) {
			sb.append(' ').append(join.getJoinType()).append(' ').append(formatTable(join.getTable()));
			if (join.getCondition() != null) sb.append(" ON ").append(formatCondition(join.getCondition()));
			appendJoins(join.getTable(), sb);
		}
	}

	/** The table name, or the (subquery), with the alias. */
	protected String formatTable(TableSpec table) throws Exception {
		// A subquery is written by a nested writer in parentheses, then the alias: (SELECT ...) s.
		String text = table.isSubquery() ? "(" + writeNested(table.getSubquery()) + ")" : formatTableName(table);
		String alias = formatTableAlias(table);
		return alias.length() > 0 ? text + " " + alias : text;
	}

	public String formatTableAlias(TableSpec table) {
		return table.hasAlias() ? quote(table.getAlias()) : "";
	}

	/** The quoted parts of the table name, dot separated. */
	public String formatTableName(TableSpec table) {
		StringBuilder sb = new StringBuilder();
		// Empty or missing parts are skipped: no catalog, schema ds and name t give ds.t, each
		// part quoted on its own.
		for (String part : new String[] { table.getCatalog(), table.getSchema(), table.getName() }) {
			if (CodecUtils.isEmpty(part)) continue;
			if (sb.length() > 0) sb.append('.');
			sb.append(quote(part));
		}
		return sb.toString();
	}

	protected String quote(String identifier) {
		// With quoting off the identifier is written as it is.
		return dialect.isIdentifierQuoting() ? writer.quote(identifier) : identifier;
	}

	/** Writes the statement, as convert does. */
	public void write(ConnectionHandler stmt) throws Exception {
		convert(stmt);
	}

	public String render(Expression e) throws Exception {
		return formatExpression(e);
	}

	public String formatExpression(Expression e) throws Exception {
		if (e instanceof ColumnOperand) return formatColumnOperand((ColumnOperand) e);
		if (e instanceof LiteralExpression) return formatLiteral((LiteralExpression) e);
		if (e instanceof Condition) return formatCondition((Condition) e);
		if (e instanceof ArithmeticExpression) return formatArithmetic((ArithmeticExpression) e);
		if (e instanceof SubqueryExpression) return "(" + writeNested(((SubqueryExpression) e).getSource()) + ")";
		if (e instanceof ExpressionGroup) {
			StringBuilder sb = new StringBuilder("(");
			for (Expression value : ((ExpressionGroup) e).getValues()) {
				// The check is against 1, the length of the opening "(", so the first value gets
				// no separator: (1, 2, 3).
				if (sb.length() > 1) sb.append(", ");
				sb.append(formatExpression(value));
			}
			return sb.append(')').toString();
		}
		// A null expression matches no check above and fails with "missing expression".
		throw new CodecException("SqlBuilder", "Cannot write a " + (e == null ? "missing expression" : e.getClass().getSimpleName()));
	}

	/** A select item without its alias. */
	public String formatColumnOperand(ColumnOperand co) throws Exception {
		if (co instanceof SimpleColumn) return formatColumn((SimpleColumn) co);
		if (co instanceof FunctionCall) return formatFunction((FunctionCall) co);
		if (co instanceof LiteralColumn) return formatLiteralColumn((LiteralColumn) co);
		// through the expression list, which writes a condition as a value (CASE ... 1, 0, NULL)
		ItemList<Expression> value = new ItemList<Expression>();
		value.add(co.getExpression());
		return formatExpressionList(value);
	}

	public String formatColumn(SimpleColumn column) throws Exception {
		// A star column is written bare, not quoted; with a table it is qualified by the table's
		// quoted alias: x.*.
		String name = column instanceof StarColumn ? "*" : quote(column.getName());
		return column.getTable() == null ? name : quote(column.getTable().getAlias()) + "." + name;
	}

	public String formatExpressionList(ItemList<Expression> expressions) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Expression e : expressions) {
			if (sb.length() > 0) sb.append(", ");
			sb.append(formatExpression(e));
		}
		return sb.toString();
	}

	public String writeOrderBy(ItemList<OrderItem> items) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (OrderItem item : items) {
			if (sb.length() > 0) sb.append(", ");
			sb.append(formatExpression(item.getExpression()));
			// Ascending writes nothing after the expression; a NULLS clause appears only when the
			// item has one.
			if (item.getDirection() == SortDirection.Desc) sb.append(" DESC");
			if (item.hasNullsClause()) sb.append(item.isNullsFirst() ? " NULLS FIRST" : " NULLS LAST");
		}
		return sb.toString();
	}

	public String formatLiteral(LiteralExpression literal) {
		return formatStringLiteral(literal);
	}

	/** Writes any literal: text and date / time quoted (quotes doubled), bare text as it is. */
	public String formatStringLiteral(LiteralExpression expression) {
		Literal literal = expression.getLiteral();
		String value = literal.asString(null);
		// A literal with no string value is NULL whatever its type.
		if (value == null || literal.getType() == LiteralType.NULL) return "NULL";
		switch (literal.getType()) {
		case NUMBER:
		case UNKNOWN:
			// Numbers and untyped literals are written verbatim: 42 stays 42.
			return value;
		case BOOLEAN:
			return literal.asBoolean(false) ? "TRUE" : "FALSE";
		default:
			// Every other type, text and date / time among them, is quoted with inner quotes
			// doubled: it's becomes 'it''s'.
			return "'" + value.replace("'", "''") + "'";
		}
	}

	public String formatLiteralColumn(LiteralColumn expression) throws Exception {
		return formatExpression(expression.getExpression());
	}

	public String formatArithmetic(ArithmeticExpression expression) throws Exception {
		// Every arithmetic node is parenthesized, so the tree sets the order: a + b * c as a tree
		// gives (a + (b * c)).
		return "(" + formatExpression(expression.getLeft()) + " " + expression.getSymbol() + " " + formatExpression(expression.getRight()) + ")";
	}

	public String formatFunction(FunctionCall function) throws Exception {
		// The name is quoted only when the call is marked quoted; the OVER text is appended as it
		// is.
		StringBuilder sb = new StringBuilder(function.isQuoted() ? quote(function.getName()) : function.getName()).append('(');
		boolean first = true;
		for (Expression arg : function.getArgs()) {
			if (!first) sb.append(", ");
			first = false;
			sb.append(formatExpression(arg));
		}
		sb.append(')');
		if (function.getOver() != null) sb.append(" OVER (").append(function.getOver()).append(')');
		return sb.toString();
	}

	public String formatCondition(Condition condition) throws Exception {
		if (condition instanceof ExistsExpression) return "EXISTS (" + writeNested(((ExistsExpression) condition).getSource()) + ")";
		if (condition instanceof NotExpression) {
			return "NOT (" + formatExpression(((NotExpression) condition).getExpression()) + ")";
		}
		if (condition instanceof BinaryExpression) {
			BinaryExpression b = (BinaryExpression) condition;
			// Any operator other than And is written as OR.
			String op = b.getOperator() == LogicalOperator.And ? " AND " : " OR ";
			return formatOperand(b.getLeft(), b.getOperator()) + op + formatOperand(b.getRight(), b.getOperator());
		}
		if (condition instanceof ComparisonExpression) {
			ComparisonExpression c = (ComparisonExpression) condition;
			// The quantifier goes between the symbol and the right side, and the escape comes
			// last: name LIKE 'a%' ESCAPE '\'.
			String quantifier = c.getQuantifier() == null ? "" : c.getQuantifier() + " ";
			String escape = c.getEscape() == null ? "" : " ESCAPE " + formatExpression(c.getEscape());
			return formatExpression(c.getLeft()) + " " + c.getSymbol() + " " + quantifier + formatExpression(c.getRight()) + escape;
		}
		// Condition types other than those above fail here.
		throw new CodecException("SqlBuilder", "Cannot write a " + condition.getClass().getSimpleName());
	}

	/** An AND / OR operand, parenthesized when it is the other operator. */
	private String formatOperand(Expression e, LogicalOperator op) throws Exception {
		String text = formatExpression(e);
		// Only a nested AND / OR of the other operator is parenthesized: (a OR b) AND c, but a AND
		// b AND c.
		boolean group = e instanceof BinaryExpression && ((BinaryExpression) e).getOperator() != op;
		return group ? "(" + text + ")" : text;
	}

	/** The values of one INSERT row: each item's expression, in order. */
	public String formatSelectColumns(ItemList<Column> columns) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Column column : columns) {
			if (sb.length() > 0) sb.append(", ");
			// The column names are not written here; only the values, in order.
			sb.append(formatExpression(column.getExpression()));
		}
		return sb.toString();
	}

	/** The INSERT column list "(a, b)", empty without columns; the rows are paired with it. */
	public String formatInsertColumns(ItemList<Column> items) throws Exception {
		// A null list counts as no columns; the list is stored for the row-length check in
		// writeInsert.
		insertColumns = items == null ? new ItemList<Column>() : items;
		if (insertColumns.isEmpty()) return "";
		StringBuilder sb = new StringBuilder("(");
		for (Column column : insertColumns) {
			if (sb.length() > 1) sb.append(", ");
			sb.append(quote(column.getName()));
		}
		return sb.append(')').toString();
	}

	public String formatUpdateSet(ItemList<Column> items) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Column column : items) {
			if (sb.length() > 0) sb.append(", ");
			// Each item becomes name = value with the name quoted and no table prefix: a = 1, b =
			// 'x'.
			sb.append(quote(column.getName())).append(" = ").append(formatExpression(column.getExpression()));
		}
		return sb.toString();
	}

	/** The row part of INSERT ... SELECT: the query, or the VALUES when rows were bound instead. */
	public String formatInsert() {
		// Falls back to the bound rows, "VALUES (1, 'a')", when no query text was written.
		return queryBuilder.length() > 0 ? queryBuilder.toString() : "VALUES " + valuesBuilder;
	}

	/** The text of the nested query. */
	public String formatNestedStatement() {
		return queryBuilder.toString();
	}

	public String formatAlterTable() throws Exception {
		// Dialects that write ALTER TABLE override this; here it always fails.
		throw new CodecException("SqlBuilder", "ALTER TABLE is not supported by this dialect");
	}
}
