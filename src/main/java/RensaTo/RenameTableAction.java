/*
 * Carries the target table of a table rename, as an alter action with an empty column list.
 */
package RensaTo;

/**
 * ALTER TABLE ... RENAME TO new name.
 */
public class RenameTableAction extends AlterTableAction {
	private final TableSpec newTable;

	public RenameTableAction(TableSpec newTable) {
		super(AlterActionType.RENAME_TABLE, new ItemList<ColumnDefinition>(), false, false);
		this.newTable = newTable;
	}

	public TableSpec getNewTable() {
		return newTable;
	}
}
