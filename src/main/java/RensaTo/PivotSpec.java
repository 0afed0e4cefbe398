package RensaTo;

/**
 * A PIVOT or UNPIVOT on a FROM table: its kind, the aggregate (PIVOT) or value column, the pivot
 * column and the columns it spreads over.
 */
public class PivotSpec {
	private final PivotType type;
	private final ColumnOperand aggregate;
	private final ColumnOperand column;
	private final Expression[] columns;

	public PivotSpec(PivotType type, ColumnOperand aggregate, ColumnOperand column, Expression[] columns) {
		this.type = type;
		this.aggregate = aggregate;
		this.column = column;
		this.columns = columns;
	}

	public PivotType getType() {
		return type;
	}

	public ColumnOperand getAggregate() {
		return aggregate;
	}

	public ColumnOperand getPivotColumn() {
		return column;
	}

	public Expression[] getColumns() {
		return columns;
	}
}
