package RensaTo;

/**
 * Supplies column names and column types as two separate string arrays.
 */
public interface ColumnNameSource {
	String[] getColumnNames();

	String[] getColumnTypes();
}
