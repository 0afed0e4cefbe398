package RensaTo;

/** A server-side call over the columns of one table. */
public class SubqueryFunction extends FunctionNode {
	private final TableSpec table;

	public SubqueryFunction(FunctionCall call, SqlNode parent, TableSpec table) {
		super(call, null, parent);
		this.table = table;
	}

	public TableSpec getTable() {
		return table;
	}
}
