package RensaTo;

/**
 * A statement of a connection: its SQL, the Query made of it, the operation that serves it with
 * that operation's properties, and the parameters bound to it. With QueryPassthrough the SQL goes
 * to the service as it is, through the SYSDATA operation.
 */
public class PreparedQuery {
	private final QueryEngine engine;
	private final Connection connection;
	private final int behavior;
	private final String sql;
	private final Parameters parameters = new Parameters();
	private Query query;
	private String operation;
	private Properties properties;
	// The sys_* views of the metadata: a SELECT on one is served by its SYS* operation (also with QueryPassthrough).
	private static final String SYS_VIEWS = "sys_(catalogs|schemas|tables|tablecolumns|keycolumns|procedures|procedureparameters)";
	private static final java.util.regex.Pattern SYS_TABLE = java.util.regex.Pattern.compile("(?is)^\\s*select\\b.*\\bfrom\\s+" + SYS_VIEWS + "\\b");

	public PreparedQuery(QueryEngine engine, Connection connection, int behavior, String sql) {
		this.engine = engine;
		this.connection = connection;
		this.behavior = behavior;
		this.sql = sql;
	}

	/** The statement of a query already parsed. */
	public PreparedQuery(Query query) {
		this(null, null, 0, query.getText());
		this.query = query;
	}

	public Connection getConnection() {
		return connection;
	}

	public int getBehavior() {
		return behavior;
	}

	public Parameters getParameters() {
		return parameters;
	}

	/**
	 * Works out the query and its operation once: the SQL is parsed in the provider's dialect
	 * unless it goes to the service as it is (QueryPassthrough). Table data, read or written, is
	 * the SYSDATA operation with the action of the statement.
	 */
	private void plan() throws DataException {
		if (query != null)
			return;
		properties = new Properties();
		operation = ProviderDescriptor.OPERATION_PREFIX + "SYSDATA";
		if (CreateSchemaOperation.plan(sql, properties)) {
			query = new Query(sql);
			operation = "COREOPS.CREATESCHEMA";
			return;
		}
		String text = new SysTableQueryRewriter(connection).rewriteQuery(sql);
		if (connection.isQueryPassthrough() && !SYS_TABLE.matcher(text).find()) {
			query = new Query(sql);
			properties.set("Action", "Get");
			properties.set("QueryPassthrough", "true");
			return;
		}
		try {
			query = SqlParser.parse(text, (SqlDialect) BigQueryProviderRegistry.defaultProperties.getProperty(ProviderSetting.Dialect, null));
		} catch (DataException e) {
			throw e;
		} catch (Exception e) {
			throw new DataException("GoogleBigQuery", StringUtils.errorMessage(e), e);
		}
		ParseMode mode = query.getParseMode();
		if (mode == ParseMode.EXEC || mode == ParseMode.CALL) {
			planExec(mode);
			return;
		}
		properties.set("Action", mode == ParseMode.INSERT ? "Post" : mode == ParseMode.UPDATE || mode == ParseMode.MERGE ? "Merge"
				: mode == ParseMode.DELETE ? "Delete" : "Get");
		ConnectionHandler stmt = query.getStatement();
		if (stmt instanceof CreateTableStatement && ((CreateTableStatement) stmt).getSourceStatement() == null)
			operation = ProviderDescriptor.OPERATION_PREFIX + "CREATETABLE";
		else if (stmt instanceof AlterTableStatement || stmt instanceof DropTableStatement)
			operation = ProviderDescriptor.OPERATION_PREFIX + (mode == ParseMode.ALTER ? "ALTERTABLE" : "DROPTABLE");
		TableSpec table = query.getStatement() == null ? null : query.getStatement().getTable();
		if (table != null && !table.isSubquery())
			properties.set("Table", table.getName());
		if (mode == ParseMode.SELECT && table != null && String.valueOf(table.getName()).matches("(?i)" + SYS_VIEWS))
			operation = ProviderDescriptor.OPERATION_PREFIX + "SYS" + table.getName().substring(4).toUpperCase();
	}

	/**
	 * EXEC of a one-part name runs the named operation (TestConnection, else the core operation with
	 * Operation = the name and the arguments as its inputs); any other EXEC or CALL runs a stored
	 * procedure (SYSCALL).
	 */
	private void planExec(ParseMode mode) throws DataException {
		TableSpec name = query.getExecStatement().getProcedureName();
		if (mode == ParseMode.CALL || name.getSchema() != null) {
			operation = ProviderDescriptor.OPERATION_PREFIX + "SYSCALL";
			return;
		}
		boolean test = name.getName().equalsIgnoreCase("TestConnection");
		operation = ProviderDescriptor.OPERATION_PREFIX + (test ? "TESTCONNECTION" : "GOOGLEBIGQUERYADOCORE");
		properties.set("Operation", name.getName());
		for (Column arg : query.getExecStatement().getArguments()) {
			Expression value = arg.getExpression();
			if (!value.isConstant() || arg.getName().isEmpty())
				throw new DataException("GoogleBigQuery", "The inputs of " + name.getName() + " are name = literal pairs.");
			properties.set(arg.getName().replaceFirst("^@", ""), value.getConstantValue().asString(null));
		}
	}

	public Query getQuery() throws DataException {
		plan();
		return query;
	}

	public String getOperation() throws DataException {
		plan();
		return operation;
	}

	/** A copy of the operation's properties for one run. */
	public Properties getProperties() throws DataException {
		plan();
		Properties copy = new Properties();
		copy.merge(properties);
		return copy;
	}

	/**
	 * Runs a batch, a set of parameters a row, as one bulk statement of the table t it writes: the
	 * rows are staged in t#TEMP, then INSERT INTO t SELECT * FROM t#TEMP loads them in the
	 * InsertMode, and UPDATE or DELETE on t#TEMP change the rows of t that match them on the key
	 * (its SET columns and the columns of its WHERE col = value AND ... conditions). Gives the
	 * bulk statement's result rows; null for a statement that runs once a row.
	 */
	public java.util.ArrayList<java.util.Vector> executeBatch(java.util.List<Parameters> rows) throws Exception {
		ConnectionHandler stmt = getQuery().getStatement();
		if (!(stmt instanceof DmlStatement) || stmt instanceof InsertSelectStatement || QueryUtils.isTempTableName(stmt.getTable().getName()))
			return null;
		TableSpec table = stmt.getTable();
		String temp = table.getName() + "#TEMP";
		java.util.ArrayList<String> names = new java.util.ArrayList<>();
		java.util.ArrayList<Expression> values = new java.util.ArrayList<>();
		for (Column column : stmt.getColumns()) {
			names.add(column.getName());
			values.add(column.getAssignedValue());
		}
		if (stmt instanceof InsertStatement && names.isEmpty())
			for (ColumnMeta column : connection.getTableColumns(table.getCatalog(), table.getSchema(), table.getName()))
				names.add(column.getName());
		addEqualities(stmt.getWhere(), names, values);
		BulkRows store = connection.getBulkRows();
		store.dropTableByName(temp);
		try {
			for (Parameters row : rows) {
				QueryTranslator.bindParameters(query, row);
				if (stmt instanceof InsertStatement)
					for (Expression[] inserted : ((InsertStatement) stmt).getValueRows())
						store.stageRow(temp, names, java.util.Arrays.asList(inserted));
				else
					store.stageRow(temp, names, values);
			}
			SqlWriter w = SqlWriter.create("MySQL");
			String target = (table.getCatalog() != null ? w.quote(table.getCatalog()) + "." : "") + (table.getSchema() != null ? w.quote(table.getSchema()) + "." : "");
			StringBuilder text = new StringBuilder(stmt instanceof InsertStatement ? "INSERT INTO " + target + w.quote(table.getName()) + " SELECT * FROM " + w.quote(temp)
					: (stmt instanceof DeleteStatement ? "DELETE FROM " : "UPDATE ") + target + w.quote(temp));
			for (Column column : stmt instanceof UpdateStatement ? stmt.getColumns() : new ExpressionList<Column>())
				text.append(text.indexOf(" SET ") < 0 ? " SET " : ", ").append(w.quote(column.getName())).append(" = NULL");
			store.reset();
			engine.createStatement(connection, behavior, text.toString()).execute(null);
			return new java.util.ArrayList<>(store.getRows(BulkRows.RESULT_TABLE));
		} finally {
			store.dropTableByName(temp);
		}
	}

	/** The columns and values of a WHERE col = value AND ... condition. */
	private static void addEqualities(Expression where, java.util.List<String> names, java.util.List<Expression> values) throws DataException {
		if (where instanceof BinaryExpression && ((BinaryExpression) where).getOperator() == LogicalOperator.And) {
			addEqualities(((BinaryExpression) where).getLeft(), names, values);
			addEqualities(((BinaryExpression) where).getRight(), names, values);
		} else if (where instanceof ComparisonExpression && ((ComparisonExpression) where).getOperator() == ComparisonOperator.EQUAL
				&& ((ComparisonExpression) where).getLeft() instanceof Column) {
			names.add(((Column) ((ComparisonExpression) where).getLeft()).getName());
			values.add(((ComparisonExpression) where).getRight());
		} else if (where != null)
			throw new DataException("GoogleBigQuery", "A batch UPDATE or DELETE matches its rows by column = value conditions joined by AND.");
	}

	public StatementContext execute(Parameters values) throws Exception {
		return execute(values, new CursorInfo());
	}

	public StatementContext execute(Parameters values, CursorInfo cursor) throws Exception {
		if (values != null && values != parameters)
			for (int i = 1; i <= values.size(); i++)
				parameters.set(i, values.getName(i), values.get(i));
		return new QueryRunner(engine, this, false).execute(cursor, 0);
	}

	// The plan that QueryRunner traces: the statement itself.
	public PreparedQuery getPlan() {
		return this;
	}

	public PreparedQuery getRoot() {
		return this;
	}

	public String toSql() {
		return sql;
	}
}
