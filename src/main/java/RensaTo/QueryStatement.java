package RensaTo;

/**
 * The base of statements run as queries: the core operation, with a pause between polls.
 */
public class QueryStatement extends GoogleBigQueryAdoCore {

	protected static void pause(Object owner, int periodMillis) throws DataException {
		spinFor(owner, periodMillis);
	}
}
