package RensaTo;

import java.util.ArrayList;

/**
 * How a statement's result is read: its maximum rows (0 for all), and the values WHERE fixes for
 * a table's columns.
 */
public class CursorInfo {
	public int maxRows;
	private final ArrayList<ParamEntry> parameters = new ArrayList<ParamEntry>();

	public void add(ParamEntry entry) {
		parameters.add(entry);
	}

	public ArrayList<ParamEntry> getParameters() {
		return parameters;
	}
}
