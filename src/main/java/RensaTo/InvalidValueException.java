package RensaTo;

/**
 * A value that cannot be read or is not allowed.
 */
public class InvalidValueException extends CodecException {
	public InvalidValueException(String message) {
		super("GoogleBigQuery", message);
	}

	public InvalidValueException(String code, String message) {
		super(code, message);
	}

	public InvalidValueException(String code, String message, Throwable cause) {
		super(code, message, cause);
	}
}
