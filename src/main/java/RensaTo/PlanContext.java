package RensaTo;

/**
 * The planner's state for a query: its statement, the connection and its capabilities, and how
 * much of each table's part the service runs (BigQuery runs the whole query: Full).
 */
public class PlanContext {
	private final TableSource query;
	private final DbConnection connection;
	private final Coverage coverage;

	public PlanContext(TableSource query, DbConnection connection, Coverage coverage) {
		this.query = query;
		this.connection = connection;
		this.coverage = coverage;
	}

	public TableSource getQuery() {
		return query;
	}

	public PlanStatus getStatus(TableBinding table) {
		return new PlanStatus(coverage);
	}

	public DbConnection getConnection() {
		return connection;
	}

	public Capabilities getOptions() {
		return connection.getCapabilities();
	}
}
