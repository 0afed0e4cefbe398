package RensaTo;

/**
 * A value that cannot be read or converted.
 */
public class InvalidValueException extends CodecException {
	public InvalidValueException(String code, String message) {
		super(code, message);
	}
}
