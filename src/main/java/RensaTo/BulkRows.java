package RensaTo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * The connection's local tables: rows kept in memory under a table name (any case), such as
 * the result of the last bulk statement (RESULT_TABLE) or the jobs an AuditRecord tracks.
 */
public class BulkRows {
	public static final String RESULT_TABLE = "BulkResult";
	private final HashMap<String, ArrayList<Vector>> tables = new HashMap<>();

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
	}
}
