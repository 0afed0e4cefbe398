package RensaTo;

/** A table's columns as the metadata provider reads them. */
public class TableMeta {
	private final ColumnMeta[] columns;

	public TableMeta(ColumnMeta... columns) {
		this.columns = columns;
	}

	public ColumnMeta[] getColumns() {
		return columns;
	}
}
