package RensaTo;

/**
 * What a writer for a nested query is created with (see BaseSqlBuilder.createWriter), and what a
 * rewriter of a statement reads it from.
 */
public class QueryContext {
	private final PreparedQuery statement;

	public QueryContext() {
		this(null);
	}

	public QueryContext(PreparedQuery statement) {
		this.statement = statement;
	}

	public PreparedQuery getStatement() {
		return statement;
	}
}
