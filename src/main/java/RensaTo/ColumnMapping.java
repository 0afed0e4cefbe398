package RensaTo;

/**
 * A column of a nested query that names a table of the outer query: it is resolved and bound
 * among the outer query's columns.
 */
public class ColumnMapping extends DerivedColumn {
	private final ColumnItem column;

	public ColumnMapping(ColumnItem column) {
		super(column.getExpression(), null, column.getTable());
		this.column = column;
	}

	public ColumnItem getColumn() {
		return column;
	}

	@Override
	protected ColumnBase duplicateNode() {
		return new ColumnMapping(column);
	}

	public String getName() {
		return column.getName();
	}

	@Override
	public String getAlias() {
		return column.getAlias();
	}

	@Override
	public String getSqlText() {
		return column.getSqlText();
	}
}
