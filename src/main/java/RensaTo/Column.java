package RensaTo;

/**
 * A named item: a select-list item, an INSERT column or a SET assignment. getExpression is what
 * the item stands for: its assigned value, its computed expression, or the item itself.
 */
public abstract class Column extends Expression {

	public abstract String getName();

	/** The value assigned to the column (an EXEC argument, a SET item), else null. */
	public Expression getAssignedValue() {
		return getExpression() == this ? null : getExpression();
	}

	public Expression getExpression() {
		return this;
	}

	/** The alias the item is known by: its name here. */
	public String getAlias() {
		return getName();
	}

	/** The table qualifier, or null. */
	public TableSpec getTable() {
		return null;
	}

	/** The value the item computes, or null when the item is a plain column or a call. */
	public Expression getExpr() {
		Expression e = getExpression();
		return e == this ? null : e;
	}
}
