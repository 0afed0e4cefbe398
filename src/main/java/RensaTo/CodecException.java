package RensaTo;

/**
 * A DataException raised while reading, writing or translating values.
 */
public class CodecException extends DataException {
  public CodecException(String code, String message) {
    super(code, message);
  }

  public CodecException(String code, String message, Throwable cause) {
    super(code, message, cause);
  }
}
