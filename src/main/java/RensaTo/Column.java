package RensaTo;

/**
 * A named item: a select-list item, an INSERT column or a SET assignment. getExpression is what
 * the item stands for: its assigned value, its computed expression, or the item itself.
 */
public abstract class Column extends Expression {

	public abstract String getName();

	public Expression getExpression() {
		return this;
	}
}
