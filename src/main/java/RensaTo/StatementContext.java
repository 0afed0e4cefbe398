package RensaTo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The result of a statement: the schema rows and data rows its operation writes, and its output
 * values such as @affectedrows.
 */
public class StatementContext {
	protected final ArrayList<Properties> schema = new ArrayList<>();
	protected final ArrayList<Properties> rows = new ArrayList<>();
	protected final HashMap<String, String> outputs = new HashMap<>();

	/** Takes a row from the operation: a schema row (@isschema) describes a column. */
	public void write(Properties row) {
		if (row.get("@isschema") != null && !row.isDataRow())
			schema.add(row);
		else
			rows.add(row);
	}

	public void setOutput(String name, String value) {
		outputs.put(name.toLowerCase(), value);
	}

	public String getOutput(String name) {
		return outputs.get(name.toLowerCase());
	}
}
