package RensaTo;

/** Input that breaks the rules of its format. */
public class ValidationException extends Exception {
	public ValidationException(String message) {
		super(message);
	}
}
