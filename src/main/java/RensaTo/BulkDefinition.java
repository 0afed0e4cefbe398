package RensaTo;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Pairs staged rows with the table a bulk statement loads: for each column loaded, its position in
 * the rows (indexes) and its description from the table's schema (columns). The source list names
 * the staged columns to load (none, or *, for all of them) and the target list those the statement
 * writes; a loaded column the target list leaves out is a filter column, the key a bulk UPDATE
 * matches rows on. Names are matched without regard to case.
 */
public class BulkDefinition {
	public int[] indexes;
	public ColumnSchema[] columns;

	public BulkDefinition(ResultRows rows, ExpressionList source, ExpressionList target, TableSpec ref, Connection client)
			throws DataException {
		ArrayList<String> names = names(source);
		if (names.isEmpty())
			names.addAll(Arrays.asList(rows.getColumnNames()));
		ArrayList<String> written = names(target);
		for (String name : written)
			if (indexOf(names, name) < 0)
				names.add(name);
		ColumnMeta[] schema = client.getTableColumns(ref.getProject(), ref.getDataset(), ref.getTable());
		indexes = new int[names.size()];
		columns = new ColumnSchema[names.size()];
		for (int i = 0; i < columns.length; i++) {
			String name = names.get(i);
			indexes[i] = rows.indexOf(name);
			ColumnMeta c = null;
			for (ColumnMeta column : schema)
				if (column.getName().equalsIgnoreCase(name))
					c = column;
			if (indexes[i] < 0 || c == null)
				throw new DataException("GoogleBigQuery", "Column " + name + " is not " + (c == null ? "in table " + ref.getTable() : "among the staged rows"));
			boolean filter = !written.isEmpty() && indexOf(written, name) < 0;
			columns[i] = ColumnSchema.copyWith(c, c.getCatalog(), c.getSchemaName(), c.getTableName(), c.getColumnType(),
					c.getLabel(), c.getName(), c.getDataType(), c.getSqlType(), c.getDecimalDigits(), c.getNullable(),
					c.getRemarks(), c.getDefault(), c.getOrdinalPosition(), c.isAutoIncrement(), c.isGenerated(),
					c.getSourceType(), c.getFlags(), filter, c.getCollation(), c.getExtra(), c.getComment());
		}
	}

	/** The names of a column list; none when it is empty or holds *. */
	private static ArrayList<String> names(ExpressionList list) {
		ArrayList<String> names = new ArrayList<>();
		for (Object item : list) {
			if (item instanceof StarColumn)
				return new ArrayList<>();
			names.add(((Column) item).getName());
		}
		return names;
	}

	private static int indexOf(ArrayList<String> names, String name) {
		for (int i = 0; i < names.size(); i++)
			if (names.get(i).equalsIgnoreCase(name))
				return i;
		return -1;
	}
}
