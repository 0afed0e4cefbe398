package RensaTo;

/**
 * A component error with a numeric code. Unchecked: the components throw it from methods that
 * declare nothing.
 */
public class ArchiveException extends RuntimeException {
  private int code;

  public ArchiveException(String message) {
    super(message);
  }

  public ArchiveException(int code, String message) {
    super(message);
    this.code = code;
  }

  public ArchiveException(Throwable cause) {
    this(cause, cause instanceof ArchiveException ? ((ArchiveException) cause).getCode() : 0, describe(cause));
  }

  public ArchiveException(Throwable cause, String message) {
    this(cause, 0, message);
  }

  public ArchiveException(Throwable cause, int code, String message) {
    super(message, cause);
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  /** The message of an error, or its class name where it has none. */
  public static String describe(Throwable e) {
    if (e == null)
      return "";
    String message = e.getMessage();
    return message == null || message.isEmpty() ? e.getClass().getName() : message;
  }

  public static String getErrorMessage(Throwable e) {
    return describe(e);
  }

  public static String messageOf(Throwable e) {
    return describe(e);
  }
}
