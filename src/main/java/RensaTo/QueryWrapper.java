package RensaTo;

/** A query standing as a source of its own (a pivot's inner or outer query). */
public class QueryWrapper extends TableSource {
	private final SelectQuery query;
	private final boolean distinct;
	private final boolean nested;

	public QueryWrapper(SelectQuery query, boolean distinct, boolean nested) {
		this.query = query;
		this.distinct = distinct;
		this.nested = nested;
		this.table = query.getTable();
		this.items = query.getItems();
	}

	public SelectQuery getQuery() {
		return query;
	}

	public boolean isNested() {
		return nested;
	}
}
