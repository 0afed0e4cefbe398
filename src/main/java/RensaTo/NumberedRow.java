package RensaTo;

/** A row that knows its position in the result, counted from 1. */
public class NumberedRow implements Row {
	private final long rowNumber;

	public NumberedRow(long rowNumber) {
		this.rowNumber = rowNumber;
	}

	public long getRowNumber() {
		return rowNumber;
	}
}
