package RensaTo;

/**
 * A column reference [table.]name, optionally with a value assigned to it (a SET item).
 */
public class ColumnValue extends SimpleColumn {
	private Expression value;

	public ColumnValue(String name) {
		super(name);
	}

	public ColumnValue(TableSpec table, String name) {
		super(table, name);
	}

	public ColumnValue(TableSpec table, String name, Expression value) {
		super(table, name);
		this.value = value;
	}

	/** The assigned value, or the column itself when it has none. */
	@Override
	public Expression getExpression() {
		return value != null ? value : this;
	}
}
