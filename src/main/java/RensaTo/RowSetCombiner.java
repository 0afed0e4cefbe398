package RensaTo;

import java.util.HashMap;

/** Combines and keeps the row sets planned per table. */
public class RowSetCombiner {
	private final HashMap<TableSpec, RowSet> sets = new HashMap<TableSpec, RowSet>();

	/** Either side narrows the rows of an AND. */
	public static RowSet and(RowSet a, RowSet b, PushdownLevel level, CursorListener listener) {
		if (a == null) return b;
		if (b == null) return a;
		return new RowSet(a, b, true, level);
	}

	/** An OR narrows the rows only when both sides do. */
	public static RowSet or(RowSet a, RowSet b, PushdownLevel level, CursorListener listener) {
		return a == null || b == null ? null : new RowSet(a, b, false, level);
	}

	public void register(TableSpec table, RowSet rows, CursorListener listener) {
		if (rows == null) return;
		sets.put(table, rows);
		if (listener != null) listener.planned(table, rows);
	}

	/** The table's row set when it was planned at least at the level asked for. */
	public RowSet lookup(TableSpec table, int index, PushdownLevel level, CursorListener listener) {
		RowSet rows = sets.get(table);
		return rows != null && rows.getLevel().compareTo(level) >= 0 ? rows : null;
	}

	public Iterable<RowSet> getRowSets() {
		return sets.values();
	}
}
