package RensaTo;

/**
 * An error of a storage read.
 */
public class StorageException extends CodecException {
	public StorageException(String code, String message) {
		super(code, message);
	}

	public StorageException(String code, String message, Throwable cause) {
		super(code, message, cause);
	}
}
