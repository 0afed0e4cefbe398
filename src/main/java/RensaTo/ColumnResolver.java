package RensaTo;

/** Maps a column of another table to the column of the given table it equals, or null. */
public interface ColumnResolver {
	ColumnItem resolve(ColumnItem column, TableSpec table);
}
