/*
 * Keeps the target table in the inherited field, with a statement-level IF EXISTS flag that is
 * separate from the column action's own ifExists.
 */
package RensaTo;

/**
 * ALTER TABLE [IF EXISTS] table action.
 */
public class AlterTableStatement extends ConnectionHandler {
	private final AlterTableAction action;
	private final boolean ifExists;

	public AlterTableStatement(TableSpec table, boolean ifExists, AlterTableAction action) {
		this.table = table;
		this.ifExists = ifExists;
		this.action = action;
	}

	public AlterTableAction getAction() {
		return action;
	}

	public boolean hasIfExists() {
		return ifExists;
	}
}
