package RensaTo;

import java.util.ArrayList;

/**
 * A table's schema: its columns in order.
 */
public class TableInfo {
	private final ArrayList<ColumnMeta> columns = new ArrayList<ColumnMeta>();

	public void addColumn(ColumnMeta column) {
		columns.add(column);
	}

	public ColumnMeta[] getColumns() {
		return columns.toArray(new ColumnMeta[0]);
	}
}
