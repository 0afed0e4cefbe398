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
	public synchronized void createTableWithSchema(TableRef2 table, ColumnSchema[] columns) {
		schemas.put(table.getName().toLowerCase(), columns);
		tables.put(table.getName().toLowerCase(), new ArrayList<>());
	}

	public synchronized boolean tableExists(TableRef2 table) {
		return tables.containsKey(table.getName().toLowerCase());
	}

	public void dropTable(TableRef2 table) {
		dropTableByName(table.getName());
	}

	public void insertRow(TableRef2 table, Vector row) {
		addRow(table.getName(), row);
	}

	/** The table's columns and a copy of its rows; a table that does not exist has none. */
	public synchronized ResultRows readRows(TableRef2 table) {
		String name = table.getName().toLowerCase();
		return new ResultRows(schemas.get(name), new ArrayList<>(tables.getOrDefault(name, new ArrayList<>())));
	}
}
