package RensaTo;

/**
 * A failure while reading a Storage Read API stream.
 */
public class StorageException extends CodecException {
	public StorageException(String code, String message, Throwable cause) {
		super(code, message, cause);
	}
}
