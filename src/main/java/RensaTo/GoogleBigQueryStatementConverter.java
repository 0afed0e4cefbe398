/*
 * Turns parsed SQL statements into BigQuery SQL text by overriding parts of BigQuerySqlBuilder.
 * Before a column's value is formatted, the select, update and insert paths load that column's SQL
 * type, timestamp-zone flag and mode from tableMetadata into fields. formatLiteral consumes them
 * once, re-typing the literal, and then resets the type to -99. Errors raised while formatting
 * literals and nested queries are stored rather than thrown, so callers must call
 * rethrowPendingError after convert to see them. INSERT ... SELECT can be rewritten into a VALUES
 * list from rows given through setRowData.
 */
package RensaTo;

import java.sql.Types;

class GoogleBigQueryStatementConverter extends BigQuerySqlBuilder {
	// -99 means that no column type is set
	private int sqlType = -99;
	/**
	 * Chooses whether TIMESTAMP literals carry a zone suffix; set from the column's
	 * other:timestamp property, false when that is absent.
	 */
	private boolean timestampsWithZone;

	/**
	 * Upper-cased other:mode property, REQUIRED when empty; only REPEATED changes how a literal is
	 * written.
	 */
	private String columnMode;
	/**
	 * Created on first use and reset before each check, so one parser serves every repeated-column
	 * value.
	 */
	private JsonParser jsonParser;

	/**
	 * Holds an error from formatting paths that must return a string; rethrowPendingError surfaces
	 * it later.
	 */
	private CodecException pendingError = null;
	private RowReader rowData;

	/**
	 * Rows given here let formatInsert replace the SELECT of an INSERT ... SELECT with literal
	 * VALUES tuples.
	 */
	public void setRowData(RowReader reader) {
		this.rowData = reader;
	}

	public void rethrowPendingError() throws CodecException {
		if (pendingError != null) {
			throw pendingError;
		}
	}

	public GoogleBigQueryStatementConverter(final SqlWriter sqlWriter) {
		super(sqlWriter);
	}

	@Override
	public void convert(ConnectionHandler stmt) throws Exception {
		// BigQuery requires a WHERE clause on UPDATE and DELETE, so a statement without one gets a
		// condition that formatCondition writes as true; DELETE FROM t thus goes out with WHERE
		// true.
		if (stmt.getWhere() == null && ((stmt instanceof DeleteStatement) || (stmt instanceof UpdateStatement))) {
			stmt.setWhere(new TrueLiteralValue());
		}
		super.convert(stmt);
	}

	private void checkJsonValue(final String string) throws CodecException {
		if (jsonParser == null) {
			jsonParser = new JsonParser();
		}
		// Tree building and event notification are off, so parsing only validates the text.
		jsonParser.reset();
		jsonParser.setNotifyEvents(false);
		jsonParser.setBuildTree(false);
		final String item = string.trim();
		jsonParser.setInput(item);
		try {
			jsonParser.parse();
			jsonParser.finish();
		} catch (JsonParseException e1) {
			throw new CodecException("GoogleBigQuery",
					"Could not parse aggregate " + item + " as JSON value");
		}
	}

	/**
	 * Re-tags the literal according to sqlType; text for a numeric column that is not a number
	 * stays a string. NULL passes through unchanged. Returns null for a
	 * REPEATED column whose text is valid JSON, which the caller writes raw.
	 */
	private Expression convertValue(final LiteralExpression val) throws CodecException {
		final Literal literal = val.getLiteral();
		if (literal.getType() == LiteralType.NULL) {
			return val;
		} else if (sqlType == Types.INTEGER || sqlType == Types.BIGINT || sqlType == Types.TINYINT || sqlType == Types.SMALLINT || sqlType == Types.DOUBLE || sqlType == Types.FLOAT || sqlType == Types.DECIMAL || sqlType == Types.NUMERIC) {
			// For an INTEGER column, text 42 becomes a NUMBER literal while abc stays a STRING
			// literal; the choice rests on isNumericText.
			return new LiteralExpression(new Literal(isNumericText(literal.asString("")) ? LiteralType.NUMBER : LiteralType.STRING, literal.asString("")));
		} else if (sqlType == Types.BOOLEAN) {
			return new LiteralExpression(new Literal(LiteralType.BOOLEAN, literal.asString("")));
		} else if (sqlType == Types.TIMESTAMP) {
			final DateTimeValue dt = DateTimeValue.parse(literal.asString(""));
			// With the zone flag set, the pattern adds a zone suffix after six fractional-second
			// digits; without it only date, time and microseconds remain.
			final String format = this.timestampsWithZone == true ? "yyyy-MM-dd HH:mm:ss.ffffffzzz" : "yyyy-MM-dd HH:mm:ss.ffffff";
			return new LiteralExpression(new Literal(LiteralType.DATETIME, dt.format(format)));
		} else if (sqlType == Types.DATE) {
			final DateTimeValue dt = DateTimeValue.parse(literal.asString(""));
			return new LiteralExpression(new Literal(LiteralType.DATETIME, dt.format("yyyy-MM-dd")));
		} else if (sqlType == Types.TIME) {
			final DateTimeValue dt = DateTimeValue.parse(literal.asString(""));
			return new LiteralExpression(new Literal(LiteralType.DATETIME, dt.format("HH:mm:ss.ffffff")));
		} else if (sqlType == Types.BINARY) {
			final ItemList p = new ItemList<>();
			p.add(new LiteralExpression(new Literal(LiteralType.STRING, literal.asString(""))));
			// FROM_BASE64 decodes base64 text into bytes; because this call is not a literal,
			// formatLiteral formats it as an expression.
			return new FunctionCall("FROM_BASE64", p);
		} else if (columnMode.equals("REPEATED")) {
			// Repeated columns must hold a valid JSON value, which is written out unchanged.
			checkJsonValue(literal.asString(""));
			return null;
		} else {
			return new LiteralExpression(new Literal(LiteralType.STRING, literal.asString("")));
		}
	}

	@Override
	public String formatLiteral(LiteralExpression val) {
		// Only constants met while a column type is pending are re-typed; other literals go
		// straight to the base formatter.
		if (sqlType != -99 && val.isConstant()) {
			try {
				Expression expression = this.convertValue(val);
				if (expression == null) {
					// Raw JSON value of a repeated column
					this.sqlType = -99;
					return val.getLiteral().asString("");
				} else if (!(expression instanceof LiteralExpression)) {
					try {
						this.sqlType = -99;
						return this.formatExpression(expression);
					} catch (CodecException e) {
						// The failing value is written as an empty string and the error kept for
						// rethrowPendingError; this path replaces any error already pending.
						pendingError = e;
						return "";
					} catch (Exception e) {
						pendingError = new CodecException("GoogleBigQuery", CodecUtils.describe(e), e);
						return "";
					}
				}
				val = (LiteralExpression) expression;
			} catch (CodecException e) {
				// Here the first stored error wins, and the original literal is still formatted by
				// the base class.
				if (pendingError == null) {
					pendingError = e;
				}
			}
		}
		this.sqlType = -99;
		return super.formatLiteral(val);
	}

	@Override
	public /* override */ String formatSelectColumns(final ItemList<Column> columns) throws Exception {
		int n = 0;
		final String schema = statement.getTable().getFullName();
		// Metadata is keyed by the lower-cased full table name; when none is found, column types
		// stay unset and values are formatted without re-typing.
		final TableInfo tbi = this.tableMetadata.get(schema.toLowerCase());
		final StringBuilder strSelect = new StringBuilder();
		for (final Column item : columns) {
			if (n > 0) {
				strSelect.append(", ");
			}
			if (tbi != null) {
				this.sqlType = tbi.getColumnType(item.getName());
				this.timestampsWithZone = CodecUtils.toBoolean(tbi.getColumnProperty(item.getName(), "other:timestamp"), false);
				// REQUIRED is used when the property is empty, and upper-casing lets repeated
				// match REPEATED.
				this.columnMode = CodecUtils.ifEmpty(tbi.getColumnProperty(item.getName(), "other:mode"), "REQUIRED").toUpperCase();
			}
			strSelect.append(this.formatExpression(item.getExpression()));
			// Reset after each column so one column's type does not carry into the next.
			this.sqlType = -99;
			n++;
		}
		return strSelect.toString();
	}

	@Override
	public /* override */ String formatInsertColumns(ItemList<Column> items) throws Exception {
		items = ((items == null) ? new ItemList<>() : items);
		final InsertStatement stmt = (InsertStatement) this.statement;
		// With no column list, columns come from table metadata and are paired by position with
		// the first VALUES row, skipping names that start with _PARTITION. Example: table columns
		// a, _PARTITIONTIME, b with values (1, 2) give a=1 and b=2, while three values raise
		// Expected 2 INSERT values but got 3.
		if (items.size() == 0) {
			final String schema = this.statement.getTable().getTableName();
			final TableInfo tbi = this.tableMetadata.get(schema.toLowerCase());
			Expression[] values;
			final ItemList records = stmt.getValueRows();
			if (records.size() > 0) {
				values = (Expression[]) records.get(0);
				// An empty first row is treated like no row, so bare column names are added.
				if (values.length == 0) {
					values = null;
				}
			} else {
				values = null;
			}
			int n = 0;
			for (int i = 0; i < tbi.getColumnCount(); ++i) {
				final String colName = tbi.getColumnName(i);
				if (colName.startsWith("_PARTITION") == false) {
					++n;
					if (values == null) {
						items.add(new SimpleColumn(colName));
					} else if (n <= values.length) {
						items.add(new SimpleColumn(colName, values[n - 1]));
					}
				}
			}
			if (values != null && values.length != n) {
				throw new CodecException("GoogleBigQuery", "Expected " + n + " INSERT values but got " + values.length);
			}
		}
		return super.formatInsertColumns(items);
	}

	@Override
	public /* override */ String formatUpdateSet(final ItemList<Column> items) throws Exception {
		final StringBuilder strSet = new StringBuilder();
		TableInfo tbi = null;
		String alias = null;
		if (this.statement instanceof UpdateStatement) {
			final UpdateStatement stmt = (UpdateStatement) this.statement;
			alias = stmt.getTable().getAlias();
			final String schema = stmt.getTable().getFullName();
			tbi = this.tableMetadata.get(schema.toLowerCase());
		} else {
			final UpsertStatement stmt2 = (UpsertStatement) this.statement;
			alias = stmt2.getTable().getAlias();
			final String schema = stmt2.getTable().getFullName();
			tbi = this.tableMetadata.get(schema.toLowerCase());
		}
		int n = 0;
		for (final Column col : items) {
			if (n > 0) {
				strSet.append(", ");
			}
			Expression val = col.getExpression();
			if (tbi != null) {
				this.sqlType = tbi.getColumnType(col.getName());
				this.timestampsWithZone = CodecUtils.toBoolean(tbi.getColumnProperty(col.getName(), "other:timestamp"), false);
				this.columnMode = CodecUtils.ifEmpty(tbi.getColumnProperty(col.getName(), "other:mode"), "REQUIRED").toUpperCase();
			}
			// Prefixes the table alias when needsAlias says so, giving for example `t`.`name` =
			// followed by the value.
			if (CodecUtils.needsAlias(col.getName(), alias)) {
				strSet.append("`");
				strSet.append(alias);
				strSet.append("`.");
			}
			strSet.append("`");
			strSet.append(col.getName());
			strSet.append("` = ");
			if (val.isConstant()) {
				final Literal literal = val.getLiteral();
				val = new LiteralExpression(literal);
			}
			strSet.append(this.formatExpression(val));
			this.sqlType = -99;
			n++;
		}
		return strSet.toString();
	}

	@Override
	public /* override */ String formatInsert() {
		boolean bind = false;
		final InsertSelectStatement insert = (InsertSelectStatement) this.statement;
		// next() both tests for rows and moves to the first one, so the do-while below starts on a
		// positioned row and stops once next() returns false.
		if (this.rowData != null && this.rowData.next() == true && insert.getSelect() != null) {
			bind = true;
		}
		if (bind) {
			final ItemList items = insert.getTargetColumns();
			final ItemList selectItems = insert.getSelect().getColumns();
			final String schema = insert.getTable().getFullName();
			final TableInfo tbi = this.tableMetadata.get(schema.toLowerCase());
			if (this.valuesBuilder == null) {
				this.valuesBuilder = new StringBuilder();
			}
			do {
				if (this.valuesBuilder.length() > 0) {
					this.valuesBuilder.append(", ");
				}
				this.valuesBuilder.append("(");
				for (int ni = 0; ni < items.size(); ni++) {
					if (ni > 0) {
						this.valuesBuilder.append(", ");
					}
					final Column item = (Column) items.get(ni);
					// Target column i takes the value of select column i, looked up in the row by
					// that select column's name; the two lists are matched by position.
					final Column selectItem = (Column) selectItems.get(ni);
					final int col = this.rowData.indexOf(selectItem.getName());
					LiteralExpression val;
					try {
						this.sqlType = tbi.getColumnType(item.getName());
						String value;
						if (this.sqlType == Types.BINARY) {
							// Binary columns are encoded by BinaryEncoder instead of read as
							// strings, which feeds the FROM_BASE64 branch in convertValue.
							value = BinaryEncoder.encode(this.rowData, col);
						} else if (this.rowData.hasValue(col)) {
							value = this.rowData.getString(col);
						} else {
							value = null;
						}
						this.timestampsWithZone = CodecUtils.toBoolean(tbi.getColumnProperty(item.getName(), "other:timestamp"), false);
						this.columnMode = CodecUtils.ifEmpty(tbi.getColumnProperty(item.getName(), "other:mode"), "REQUIRED").toUpperCase();
						if (value == null) {
							val = new LiteralExpression(LiteralType.NULL, null);
						} else {
							val = new LiteralExpression(LiteralType.UNKNOWN, value);
						}
					} catch (CodecException e) {
						// A CodecException while reading the type or value turns that cell into
						// NULL rather than failing the insert.
						val = new LiteralExpression(LiteralType.NULL, null);
					}
					// Each value goes through formatLiteral, which applies the column type set
					// above and then clears it; two rows over columns a, b yield (v1, v2), (v3,
					// v4).
					this.valuesBuilder.append(this.formatLiteral(val));
				}
				this.valuesBuilder.append(")");
			} while (this.rowData.next() == true);
			// Clears the query text built so far before the base class writes the insert.
			this.queryBuilder.setLength(0);
		}
		return super.formatInsert();
	}

	@Override
	public /* override */ String formatNestedStatement() {
		final NestedQueryStatement insert = (NestedQueryStatement) this.statement;
		try {
			// A separate base builder renders the nested query with this converter as its parent,
			// and its SQL replaces the current query text.
			final BigQuerySqlBuilder builder = new BigQuerySqlBuilder(this.writer);
			builder.setParent(this);
			builder.nested = true;
			builder.convert((ConnectionHandler) insert.getQuery());
			this.queryBuilder.setLength(0);
			this.queryBuilder.append(builder.getSql());
		} catch (CodecException e) {
			if (this.pendingError == null) {
				this.pendingError = e;
			}
		} catch (Exception e2) {
			if (this.pendingError == null) {
				this.pendingError = new CodecException("GoogleBigQuery", CodecUtils.describe(e2), e2);
			}
		}
		return super.formatNestedStatement();
	}

	@Override
	public String formatAlterTable() throws Exception {
		final AlterTableStatement stmt = (AlterTableStatement) statement;
		final AlterTableAction alter = stmt.getAction();
		final TableSpec tableName = stmt.getTable();
		final StringBuilder sb = new StringBuilder();
		sb.append("ALTER TABLE ");
		if (stmt.hasIfExists()) {
			// IF EXISTS is refused for ADD COLUMN and DROP COLUMN and allowed for the other
			// actions.
			if (isAlterTableSupported(stmt, alter)) {
				sb.append(" IF EXISTS ");
			} else {
				throw new CodecException("GoogleBigQuery",
						"ALTER TABLE IF EXISTS not supported with ADD COLUMN or DROP COLUMN");
			}
		}
		sb.append(formatTableName(tableName));
		int i;

		switch (alter.getActionType()) {
		case ADD_COLUMN:
			ItemList<ColumnDefinition> columns = alter.getColumns();
			// Each column adds its own ADD COLUMN clause, and the clauses are separated by commas
			// within one statement.
			for (i = 0; i < columns.size(); i++) {
				if (i > 0) {
					sb.append(",");
				}
				sb.append(" ADD COLUMN ");
				if (alter.isIfNotExists()) {
					sb.append(" IF NOT EXISTS ");
				}
				final ColumnDefinition column = columns.get(i);
				BigQueryType type = TypeConverter.toBigQueryType(column);
				sb.append("`").append(column.name).append("` ");
				appendColumnType(type, sb);
			}
			break;
		case ALTER_COLUMN:
			columns = alter.getColumns();
			for (i = 0; i < columns.size(); i++) {
				if (i > 0) {
					sb.append(",");
				}
				sb.append(" ALTER COLUMN ");
				if (alter.isIfExists()) {
					sb.append(" IF EXISTS ");
				}
				final ColumnDefinition column = columns.get(i);
				BigQueryType type = TypeConverter.toBigQueryType(column);
				sb.append("`").append(column.name).append("` ");
				// Change datatype in this column
				sb.append(" SET DATA TYPE ");
				appendColumnType(type, sb);
			}
			break;
		case DROP_COLUMN:
			columns = alter.getColumns();
			for (i = 0; i < columns.size(); i++) {
				if (i > 0) {
					sb.append(",");
				}
				sb.append(" DROP COLUMN ");
				if (alter.isIfExists()) {
					sb.append(" IF EXISTS ");
				}
				final ColumnDefinition column = columns.get(i);
				sb.append("`").append(column.name).append("` ");
			}
			break;
		case RENAME_TABLE:
			final RenameTableAction rename = (RenameTableAction) alter;
			// A missing catalog or schema on either name falls back to the default catalog and
			// schema before comparing, so a rename stays within one project and dataset, and only
			// the new table name is written.
			final String catalog = CodecUtils.ifEmpty(tableName.getCatalog(),
					this.defaultCatalog);
			final String schema = CodecUtils.ifEmpty(tableName.getSchema(),
					this.defaultSchema);
			final TableSpec newName = rename.getNewTable();
			final String newCatalog = CodecUtils.ifEmpty(newName.getCatalog(),
					this.defaultCatalog);
			final String newSchema = CodecUtils.ifEmpty(newName.getSchema(),
					this.defaultSchema);
			if (!CodecUtils.isEmpty(catalog) && !CodecUtils.isEmpty(newCatalog)
					&& !catalog.equals(newCatalog)) {
				throw new CodecException("GoogleBigQuery",
						"BigQuery does not support renaming tables across projects");
			}
			if (!CodecUtils.isEmpty(schema) && !CodecUtils.isEmpty(newSchema)
					&& !schema.equals(newSchema)) {
				throw new CodecException("GoogleBigQuery",
						"BigQuery does not support renaming tables across datasets");
			}
			sb.append(" RENAME TO `").append(newName.getTableName()).append("`");
			break;
		default:
			throw new CodecException("GoogleBigQuery",
					"Unsupported ALTER TABLE action: " + alter.getActionType());
		}
		return sb.toString();
	}

	/**
	 * Length takes priority over precision; precision 10 with scale 2 gives (10, 2), and precision
	 * alone gives (10).
	 */
	private void appendColumnType(BigQueryType type, StringBuilder sb) {
		sb.append(type.typeName);
		if (!CodecUtils.isEmpty(type.length)) {
			sb.append("(").append(type.length).append(")");
		} else if (!CodecUtils.isEmpty(type.precision)) {
			sb.append("(").append(type.precision);
			if (!CodecUtils.isEmpty(type.scale)) {
				sb.append(", ").append(type.scale);
			}
			sb.append(")");
		}
	}

	private boolean isAlterTableSupported(AlterTableStatement stmt, AlterTableAction alter) {
		AlterActionType actionType = alter.getActionType();
		return actionType != AlterActionType.ADD_COLUMN
				&& actionType != AlterActionType.DROP_COLUMN;
	}

	@Override
	public String formatCondition(Condition condition) throws Exception {
		// The placeholder WHERE condition is written as its literal text true without going
		// through the base formatter.
		if (condition instanceof TrueLiteralValue) {
			return ((TrueLiteralValue)condition).literal;
		}
		return super.formatCondition(condition);
	}
	
	/**
	 * Condition that exists only to be printed as true; its visitor and validation methods do
	 * nothing and it reports no literal, so it depends on formatCondition catching it first.
	 */
	class TrueLiteralValue extends ComparisonExpression {
		// Custom literal value expression
		public String literal = "true";

		public TrueLiteralValue() {
			super((Expression) null, (String) null, (Expression) null);
		}

		@Override
		public void accept(ExpressionVisitor arg0) throws Exception {
		}

		@Override
		public void validate() throws Exception {
		}

		@Override
		public Literal getLiteral() {
			return null;
		}

		@Override
		public boolean isConstant() {
			return false;
		}

		@Override
		public boolean isAggregate() {
			return false;
		}

		@Override
		public Object clone() {
			return null;
		}
	}
}
