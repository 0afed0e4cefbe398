package RensaTo;

/**
 * An error of the data engine. The code names where it came from; a numeric code is a service
 * error code and is shown before the message as "code:message".
 */
public class DataException extends RuntimeException {
  private final String code;

  public DataException(String code, String message) {
    this(code, message, null);
  }

  public DataException(String code, String message, Throwable cause) {
    super(code != null && code.matches("\\d+") ? code + ":" + message : message, cause);
    this.code = code;
  }

  public String getCode() {
    return code;
  }
}
