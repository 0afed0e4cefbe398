package RensaTo;

import java.util.ArrayList;

/**
 * A statement as the engine holds it: the SQL text, its kind and the parsed statement (null
 * when the text is passed on unparsed) with its parameters in the order of the text.
 */
public class Query {
	private final String text;
	private final ConnectionHandler statement;
	private final ParseMode mode;
	private final ArrayList<ParameterExpression> parameters = new ArrayList<ParameterExpression>();

	/** Unparsed SQL text, passed on as it is. */
	public Query(String text) {
		this(text, null, ParseMode.UNPARSED);
	}

	public Query(String text, ConnectionHandler statement, ParseMode mode) {
		this.text = text;
		this.statement = statement;
		this.mode = mode;
	}

	public String getText() {
		return text;
	}

	public String getSql() {
		return text;
	}

	public ParseMode getParseMode() {
		return mode;
	}

	public ParseMode getType() {
		return mode;
	}

	/** The parameters (? and @name) of the parsed statement, in the order of the text. */
	public ArrayList<ParameterExpression> getParameters() {
		return parameters;
	}

	public ParseMode getStatementType() {
		return mode;
	}

	/** The EXEC / CALL statement, else null; it is also the root of a procedure call. */
	public ExecStatement getExecStatement() {
		return statement instanceof ExecStatement ? (ExecStatement) statement : null;
	}

	public ExecStatement getRoot() {
		return getExecStatement();
	}

	public ConnectionHandler getStatement() {
		return statement;
	}

	/** The statement when it yields rows, else null. */
	public TableSource getTableSource() {
		return statement instanceof TableSource ? (TableSource) statement : null;
	}

	public SelectQuery getSelect() {
		return statement instanceof SelectQuery ? (SelectQuery) statement : null;
	}

	public InsertStatement getInsert() {
		return statement instanceof InsertStatement ? (InsertStatement) statement : null;
	}

	public UpdateStatement getUpdate() {
		return statement instanceof UpdateStatement ? (UpdateStatement) statement : null;
	}

	public DeleteStatement getDelete() {
		return statement instanceof DeleteStatement ? (DeleteStatement) statement : null;
	}

	public CreateTableStatement getCreateTable() {
		return statement instanceof CreateTableStatement ? (CreateTableStatement) statement : null;
	}

	public CreateViewStatement getCreateView() {
		return statement instanceof CreateViewStatement ? (CreateViewStatement) statement : null;
	}

	/** The table a DML statement writes to. */
	public QueryItem getTarget() {
		return statement == null ? null : statement.getItem();
	}

	/**
	 * What an INSERT takes its rows from: the query of INSERT ... SELECT, else its columns and
	 * VALUES rows, from no table.
	 */
	public ConnectionHandler getSource() {
		if (statement instanceof InsertSelectStatement) return ((InsertSelectStatement) statement).getSelect();
		if (!(statement instanceof InsertStatement)) return statement;
		InsertStatement insert = (InsertStatement) statement;
		return new InsertStatement(null, insert.getColumns(), insert.getValueRows());
	}
}
