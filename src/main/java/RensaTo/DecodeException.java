package RensaTo;

/**
 * An error decoding binary data, with a numeric code.
 */
public class DecodeException extends ArchiveException {
  public DecodeException(int code, String message) {
    super(code, message);
  }
}
