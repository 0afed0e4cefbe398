package RensaTo;

/**
 * UPSERT INTO table SET column = value, ...: update the row or insert it.
 */
public class UpsertStatement extends DmlStatement {

	public UpsertStatement(TableSpec table, ExpressionList<Column> set) {
		super(table, set, null);
	}
}
