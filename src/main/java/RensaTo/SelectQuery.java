package RensaTo;

/**
 * The SELECT node as the parser builds it, with the dialect it was parsed in.
 */
public class SelectQuery extends SelectStatement {
	private final SqlDialect dialect;

	public SelectQuery() {
		this(null);
	}

	public SelectQuery(SqlDialect dialect) {
		this.dialect = dialect;
	}
}
