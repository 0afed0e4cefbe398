package RensaTo;

/**
 * CREATE TABLE table ..., with the query of CREATE TABLE ... AS SELECT (or null).
 */
public class CreateTableStatement extends ConnectionHandler {
	private final ConnectionHandler source;

	public CreateTableStatement(TableRef2 table, ConnectionHandler source) {
		this.table = table;
		this.source = source;
	}

	public ConnectionHandler getSourceStatement() {
		return source;
	}
}
