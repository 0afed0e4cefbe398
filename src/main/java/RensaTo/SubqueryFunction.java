package RensaTo;

/** A server-side call over the columns of one table. */
public class SubqueryFunction extends FunctionNode {
	private final TableRef2 table;

	public SubqueryFunction(FunctionCall call, SqlNode parent, TableRef2 table) {
		super(call, null, parent);
		this.table = table;
	}

	public TableRef2 getTable() {
		return table;
	}
}
