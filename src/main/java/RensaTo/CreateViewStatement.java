/*
 * Holds a CREATE VIEW statement: the view's name in the inherited table field and its defining
 * query.
 */
package RensaTo;

/**
 * CREATE VIEW view AS query.
 */
public class CreateViewStatement extends ConnectionHandler {
	private final TableSource view;

	public CreateViewStatement(TableSpec name, TableSource view) {
		this.table = name;
		this.view = view;
	}

	public TableSource getViewStatement() {
		return view;
	}
}
