package RensaTo;

/**
 * A result that reports a status code.
 */
public interface StatusProvider {
	int getStatus();
}
