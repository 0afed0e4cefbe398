package RensaTo;

import java.util.ArrayList;

/**
 * A table's schema for the SQL builders: its columns by position or by name (any case).
 */
public class TableInfo {
	private final ArrayList<ColumnMeta> columns = new ArrayList<ColumnMeta>();

	public TableInfo() {
	}

	public TableInfo(TableMeta meta) {
		for (ColumnMeta column : meta.getColumns()) columns.add(column);
	}

	public int columnCount() {
		return columns.size();
	}

	public int getColumnCount() {
		return columns.size();
	}

	public String getColumnName(int i) {
		return columns.get(i).getName();
	}

	public String getColumnDescription(int i) {
		return columns.get(i).getDescription();
	}

	public String getOption(int i, String option) {
		return columns.get(i).getOption(option);
	}

	/** The column, or null when the table has none of that name. */
	public ColumnMeta getColumn(String name) {
		for (ColumnMeta column : columns) {
			if (CodecUtils.equalsIgnoreCase(column.getName(), name)) return column;
		}
		return null;
	}

	public boolean hasColumn(String name) {
		return getColumn(name) != null;
	}

	public String getDescription(String name) {
		ColumnMeta column = getColumn(name);
		return column == null ? null : column.getDescription();
	}

	/** A key column. */
	public boolean isSpecial(String name) {
		ColumnMeta column = getColumn(name);
		return column != null && column.isKey();
	}

	/** The column's java.sql.Types code; a column the table lacks throws. */
	public int getColumnType(String name) throws CodecException {
		ColumnMeta column = getColumn(name);
		if (column == null) throw new CodecException("GoogleBigQuery", "Column [" + name + "] not found");
		return column.getType();
	}

	public String getColumnProperty(String name, String option) {
		ColumnMeta column = getColumn(name);
		return column == null ? null : column.getOption(option);
	}

	public ColumnMeta[] getColumns() {
		return columns.toArray(new ColumnMeta[0]);
	}

	public void addColumn(ColumnMeta column) {
		columns.add(column);
	}
}
