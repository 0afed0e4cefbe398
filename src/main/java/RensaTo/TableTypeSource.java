package RensaTo;

/**
 * Supplies the table types of tables and those of views as two separate string arrays.
 */
public interface TableTypeSource {
	String[] getTableTypeNames();

	String[] getViewTypeNames();
}
