package RensaTo;

/**
 * An error of a component's configuration, with a numeric code. Unchecked.
 */
public class ComponentException extends RuntimeException {
  private final int code;

  public ComponentException(int code, String message) {
    super(message);
    this.code = code;
  }

  public ComponentException(Exception cause) {
    super(ArchiveException.describe(cause), cause);
    this.code = cause instanceof ArchiveException ? ((ArchiveException) cause).getCode() : 0;
  }

  public int getCode() {
    return code;
  }
}
