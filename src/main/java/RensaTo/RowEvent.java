package RensaTo;

import java.util.HashMap;
import java.util.Vector;

/**
 * A row for the output: its values and the column map (lower-case name to index) they share;
 * schema tells a column-description row from a data row.
 */
public class RowEvent {
	public final boolean schema;
	public final HashMap columns;
	public final Vector values;
	public final Object source;

	public RowEvent(boolean schema, HashMap columns, Vector values, Object source) {
		this.schema = schema;
		this.columns = columns;
		this.values = values;
		this.source = source;
	}

	/** The row as Properties over the values. */
	public Properties toRow() {
		Properties row = new Properties();
		row.setDataRow(!schema);
		row.setColumnMap(columns);
		row.setValues(values);
		return row;
	}
}
