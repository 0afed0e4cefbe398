package RensaTo;

/** A column node that stands for a column of another query level; it is bound there. */
public abstract class DerivedColumn extends ColumnBase {
	protected DerivedColumn(Expression expression, SqlNode parent, TableSpec table) {
		super(expression, parent, table);
	}
}
