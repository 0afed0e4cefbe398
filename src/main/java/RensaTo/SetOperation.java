package RensaTo;

/**
 * Two queries joined by UNION, UNION ALL, EXCEPT or INTERSECT. Its columns are those of the left
 * query.
 */
public class SetOperation extends TableSource implements UnionQuery {
	private final TableSource left;
	private final SetOperator operator;
	private final TableSource right;

	public SetOperation(TableSource left, SetOperator operator, TableSource right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
		this.table = left.getTable();
		this.items = left.getItems();
	}

	public TableSource getLeft() {
		return left;
	}

	public SetOperator getOperator() {
		return operator;
	}

	public TableSource getRight() {
		return right;
	}
}
