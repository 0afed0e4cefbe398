package RensaTo;

/**
 * UPDATE table [alias] SET column = value, ... [WHERE condition]; each SET item is a
 * SimpleColumn carrying its value.
 */
public class UpdateStatement extends DmlStatement {

	public UpdateStatement(TableSpec table, ExpressionList<Column> set, Condition where) {
		super(table, set, where);
	}
}
