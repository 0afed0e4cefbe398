package RensaTo;

/**
 * Told of each row a result gives and of its end (true) or failure (false).
 */
public interface ResultCallback {
	void onRow(StatementContext result) throws Exception;

	void onComplete(boolean success) throws Exception;
}
