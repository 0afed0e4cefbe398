package RensaTo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * The connection's local tables: rows kept in memory under a table name (any case), such as
 * the result of the last bulk statement (RESULT_TABLE), the jobs an AuditRecord tracks or the
 * rows a batch stages in a t#TEMP table (with their columns) for a bulk INSERT, UPDATE or DELETE.
 */
public class BulkRows {
	public static final String RESULT_TABLE = "BulkResult";
	private final HashMap<String, ArrayList<Vector>> tables = new HashMap<>();
	private final HashMap<String, ColumnSchema[]> schemas = new HashMap<>();

	/** Clears the result of the last bulk statement. */
	public synchronized void reset() {
		dropTableByName(RESULT_TABLE);
	}

	public synchronized void addRow(String table, Vector row) {
		getRows(table).add(row);
	}

	public void insertRow(String table, Vector row) {
		addRow(table, row);
	}

	/** The rows of a table, made empty when it does not exist. */
	public synchronized ArrayList<Vector> getRows(String table) {
		return tables.computeIfAbsent(table.toLowerCase(), name -> new ArrayList<>());
	}

	public synchronized void dropTableByName(String table) {
		tables.remove(table.toLowerCase());
		schemas.remove(table.toLowerCase());
	}

	/** Creates the table with its columns, empty; an existing one is replaced. */
	public synchronized void createTableWithSchema(TableSpec table, ColumnSchema[] columns) {
		schemas.put(table.getName().toLowerCase(), columns);
		tables.put(table.getName().toLowerCase(), new ArrayList<>());
	}

	public synchronized boolean tableExists(TableSpec table) {
		return tables.containsKey(table.getName().toLowerCase());
	}

	public void dropTable(TableSpec table) {
		dropTableByName(table.getName());
	}

	public void insertRow(TableSpec table, Vector row) {
		addRow(table.getName(), row);
	}

	/** Stages the rows of INSERT INTO t#TEMP [(columns)] VALUES ...; without a column list the values go to the staged columns in order. */
	public synchronized int stageRows(InsertStatement insert) throws DataException {
		String table = insert.getTable().getName();
		ArrayList<String> names = new ArrayList<>();
		for (Column column : insert.getColumns())
			names.add(column.getName());
		if (names.isEmpty() && schemas.containsKey(table.toLowerCase()))
			for (ColumnSchema column : schemas.get(table.toLowerCase()))
				names.add(column.getName());
		for (Expression[] row : insert.getValueRows())
			stageRow(table, names, java.util.Arrays.asList(row));
		return insert.getValueRows().size();
	}

	/**
	 * Stages a row in a #TEMP table, each value under its column's name; the values are constants,
	 * kept as text. The first row creates the table with its columns.
	 */
	public synchronized void stageRow(String table, java.util.List<String> names, java.util.List<Expression> values) throws DataException {
		if (!schemas.containsKey(table.toLowerCase())) {
			ColumnSchema[] columns = new ColumnSchema[names.size()];
			for (int i = 0; i < columns.length; i++) {
				Properties column = new Properties();
				column.set("ColumnName", names.get(i));
				columns[i] = ColumnMeta.fromSchemaRow(column);
			}
			createTableWithSchema(new TableSpec(table), columns);
		}
		ColumnSchema[] columns = schemas.get(table.toLowerCase());
		Vector row = new Vector();
		row.setSize(columns.length);
		for (int i = 0; i < values.size(); i++) {
			int c = 0;
			while (c < columns.length && (i >= names.size() || !columns[c].getName().equalsIgnoreCase(names.get(i))))
				c++;
			Literal value = values.get(i).getConstantValue();
			if (c == columns.length)
				throw new DataException("GoogleBigQuery", "Value " + (i + 1) + " has no column in " + table);
			if (value == null)
				throw new DataException("GoogleBigQuery", "The values staged in " + table + " must be constants.");
			row.set(c, value.asString(null));
		}
		addRow(table, row);
	}

	/** The table's columns and a copy of its rows; a table that does not exist has none. */
	public synchronized ResultRows readRows(TableSpec table) {
		String name = table.getName().toLowerCase();
		return new ResultRows(schemas.get(name), new ArrayList<>(tables.getOrDefault(name, new ArrayList<>())));
	}
}
