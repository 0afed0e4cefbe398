package RensaTo;

/**
 * A statement that only wraps a nested query.
 */
public class NestedQueryStatement extends ConnectionHandler {
	private final TableSource query;

	public NestedQueryStatement(TableSource query) {
		this.query = query;
		this.table = query.getTable();
	}

	public TableSource getQuery() {
		return query;
	}
}
