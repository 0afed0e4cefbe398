package RensaTo;

/**
 * A message that does not pass its checks.
 */
public class ValidationException extends RuntimeException {
	public ValidationException(String message) {
		super(message);
	}
}
