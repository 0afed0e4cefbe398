/*
 * A function node with no arguments that keeps the DbConnection it is built with for subclasses.
 */
package RensaTo;

/** The engine's table-valued call. */
public class TableFunction extends FunctionNode {
	public static final String NAME = "_@@@TABLE@@@_";
	protected final DbConnection connection;

	public TableFunction(String name, SqlNode parent, DbConnection connection) {
		super(new FunctionCall(name, (ItemList<Expression>) null), name, parent);
		this.connection = connection;
	}
}
