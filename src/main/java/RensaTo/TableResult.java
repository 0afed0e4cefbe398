package RensaTo;

/**
 * The result of a named table, read from its source, with the number of the current row.
 */
public class TableResult {
	private final String tableName;
	private final ResultSource source;
	private TableResult delegate;
	private int rowNumber;

	public TableResult(String tableName, ResultSource source) {
		this.tableName = tableName;
		this.source = source;
	}

	/** The result this one reads through, or null. */
	public TableResult getDelegate() {
		return delegate;
	}

	public void setRowNumber(int rowNumber) {
		this.rowNumber = rowNumber;
	}
}
