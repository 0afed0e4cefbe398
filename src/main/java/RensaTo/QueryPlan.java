package RensaTo;

/** What the service is given to run: the root statement. */
public class QueryPlan {
	private final TableSource root;

	public QueryPlan(TableSource root) {
		this.root = root;
	}

	public TableSource getRoot() {
		return root;
	}
}
