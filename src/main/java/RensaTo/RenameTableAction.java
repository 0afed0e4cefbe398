package RensaTo;

/**
 * ALTER TABLE ... RENAME TO new name.
 */
public class RenameTableAction extends AlterTableAction {
	private final TableRef2 newTable;

	public RenameTableAction(TableRef2 newTable) {
		super(AlterActionType.RENAME_TABLE, new ItemList<ColumnDefinition>(), false, false);
		this.newTable = newTable;
	}

	public TableRef2 getNewTable() {
		return newTable;
	}
}
