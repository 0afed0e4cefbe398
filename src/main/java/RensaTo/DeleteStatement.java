package RensaTo;

/**
 * DELETE FROM table [alias] [WHERE condition].
 */
public class DeleteStatement extends DmlStatement {

	public DeleteStatement(TableSpec table, Condition where) {
		super(table, null, where);
	}
}
