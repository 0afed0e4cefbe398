package RensaTo;

/** Rows read one at a time: the columns by name and the current row's values. */
public interface RowReader {
	/** Moves to the next row; false when there is none. */
	boolean next();

	/** The position of the named column, or -1. */
	int indexOf(String column);

	boolean hasValue(int column);

	String getString(int column);

	byte[] getBytes(int column);
}
