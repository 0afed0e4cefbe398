/*
 * Holds the table of a DROP TABLE statement and its IF EXISTS flag.
 */
package RensaTo;

/**
 * DROP TABLE [IF EXISTS] table.
 */
public class DropTableStatement extends ConnectionHandler {
	private final boolean ifExists;

	public DropTableStatement(TableSpec table, boolean ifExists) {
		this.table = table;
		this.ifExists = ifExists;
	}

	/**
	 * When true, DropTableOperation ignores a 404 error from the delete.
	 */
	public boolean hasIfExists() {
		return ifExists;
	}
}
