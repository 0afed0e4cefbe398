package RensaTo;

/** One side of a join comparison: the column of an earlier table, the operator and the level it is used at. */
public class Term {
	private final ColumnAccessor column;
	private final ComparisonOperator operator;
	private final PushdownLevel level;

	public Term(ColumnAccessor column, ComparisonOperator operator, PushdownLevel level) {
		this.column = column;
		this.operator = operator;
		this.level = level;
	}

	public ColumnAccessor getColumn() {
		return column;
	}

	public ComparisonOperator getOperator() {
		return operator;
	}

	public PushdownLevel getLevel() {
		return level;
	}
}
