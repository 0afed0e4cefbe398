package RensaTo;

/**
 * EXEC / CALL of a stored procedure or a named operation: its name and its arguments, each a
 * column named after the parameter it binds ("" when positional) with the value assigned.
 */
public class ExecStatement extends ConnectionHandler {
	private final TableSpec name;
	private final ItemList<Column> arguments;

	public ExecStatement(TableSpec name, ItemList<Column> arguments) {
		this.name = name;
		this.arguments = arguments;
		setTable(name);
	}

	public TableSpec getProcedureName() {
		return name;
	}

	public ItemList<Column> getArguments() {
		return arguments;
	}

	/** The statement that names the procedure: this one. */
	public ExecStatement getTarget() {
		return this;
	}

	public TableSpec getTableRef() {
		return name;
	}
}
