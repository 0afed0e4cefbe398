package RensaTo;

/** Told about the row sets the pushdown plans for a join. */
public interface CursorListener {
	void planned(TableSpec table, RowSet rows);
}
