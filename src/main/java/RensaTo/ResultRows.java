package RensaTo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Vector;

/**
 * The rows of a local table as a bulk load reads them: the column names and the rows, one at a
 * time from before the first. Binary values are read as base64 text.
 */
public class ResultRows implements BulkReader {
	private final String[] names;
	private final ArrayList<Vector> rows;
	private int position = -1;

	public ResultRows(ColumnSchema[] columns, ArrayList<Vector> rows) {
		names = new String[columns == null ? 0 : columns.length];
		for (int i = 0; i < names.length; i++)
			names[i] = columns[i].getName();
		this.rows = rows;
	}

	public int size() {
		return rows.size();
	}

	public String[] getColumnNames() {
		return names;
	}

	@Override
	public boolean next() {
		return ++position < rows.size();
	}

	/** The position of the column, matched without regard to case, or -1. */
	@Override
	public int indexOf(String column) {
		for (int i = 0; i < names.length; i++)
			if (names[i].equalsIgnoreCase(column))
				return i;
		return -1;
	}

	private Object value(int column) {
		Vector row = rows.get(position);
		return column >= 0 && column < row.size() ? row.get(column) : null;
	}

	@Override
	public boolean hasValue(int column) {
		return value(column) != null;
	}

	@Override
	public String getString(int column) {
		Object value = value(column);
		return value instanceof byte[] ? Base64.getEncoder().encodeToString((byte[]) value) : value == null ? null : value.toString();
	}

	@Override
	public byte[] getBytes(int column) {
		Object value = value(column);
		return value instanceof byte[] ? (byte[]) value : value == null ? null : value.toString().getBytes(StandardCharsets.UTF_8);
	}
}
