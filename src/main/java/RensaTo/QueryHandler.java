package RensaTo;

/**
 * Receives each row an operation commits.
 */
public interface QueryHandler {
	void onRow(Properties row) throws DataException;
}
