package RensaTo;

import java.util.HashMap;
import java.util.Vector;

/**
 * A row read from storage: its values and the column map (lower-cased name to index) they
 * share; schema marks a row that describes columns.
 */
public class RowEvent {
	public final boolean schema;
	public final HashMap columns;
	public final Vector values;
	public final Object tag;

	public RowEvent(boolean schema, HashMap columns, Vector values, Object tag) {
		this.schema = schema;
		this.columns = columns;
		this.values = values;
		this.tag = tag;
	}
}
