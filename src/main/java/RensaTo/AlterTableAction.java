package RensaTo;

/**
 * One ALTER TABLE action on columns: ADD COLUMN [IF NOT EXISTS], ALTER COLUMN [IF EXISTS] ... SET
 * DATA TYPE or DROP COLUMN [IF EXISTS], with its column definitions.
 */
public class AlterTableAction {
	private final AlterActionType type;
	private final ItemList<ColumnDefinition> columns;
	private final boolean ifExists;
	private final boolean ifNotExists;

	public AlterTableAction(AlterActionType type, ItemList<ColumnDefinition> columns, boolean ifExists, boolean ifNotExists) {
		this.type = type;
		this.columns = columns;
		this.ifExists = ifExists;
		this.ifNotExists = ifNotExists;
	}

	public AlterActionType getActionType() {
		return type;
	}

	public ItemList<ColumnDefinition> getColumns() {
		return columns;
	}

	public boolean isIfExists() {
		return ifExists;
	}

	public boolean isIfNotExists() {
		return ifNotExists;
	}
}
