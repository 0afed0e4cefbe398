package RensaTo;

/**
 * EXEC / CALL of a stored procedure or a named operation: its name and its arguments, each a
 * column named after the parameter it binds ("" when positional) with the value assigned.
 */
public class ExecStatement extends ConnectionHandler {
	private final TableRef2 name;
	private final ItemList<Column> arguments;

	public ExecStatement(TableRef2 name, ItemList<Column> arguments) {
		this.name = name;
		this.arguments = arguments;
		setTable(name);
	}

	public TableRef2 getProcedureName() {
		return name;
	}

	public ItemList<Column> getArguments() {
		return arguments;
	}

	/** The statement that names the procedure: this one. */
	public ExecStatement getTarget() {
		return this;
	}

	public TableRef2 getTableRef() {
		return name;
	}
}
