/*
 * Carries the details of a failed query: message, SQL state, error code and optional cause, each
 * read through a getter. Every constructor ends in the four-argument form, directly or through the
 * three-argument one, and values that are not given default to null and 0.
 */
package RensaTo;

public class QueryException {
  private String sqlState;
  private int errorCode;
  private String message;
  private Throwable cause;

  public QueryException( String message, String sqlState, int errorCode ) {
    super();
    this.message = message;
    this.sqlState = sqlState;
    this.errorCode = errorCode;
  }
  public QueryException( String message, String sqlState ) {
    this( message, sqlState, 0 );
  }
  public QueryException( String message ) {
    this( message, null, 0 );
  }
  public QueryException(  ) {
    this( null, null, 0, null );
  }
  public QueryException( Throwable cause ) {
    this( null, null, 0, cause );
    // The message is set after chaining, so the cause's toString becomes the message; a null cause
    // leaves it null.
    message = cause == null ? null : cause.toString();
  }
  public QueryException( String message, Throwable cause ) {
    this( message, null, 0, cause );
  }
  public QueryException( String message, String sqlState, Throwable cause ) {
    this( message, sqlState, 0, cause );
  }
  public QueryException( String message, String sqlState, int errorCode, Throwable cause ) {
    super();
    this.message = message;
    this.sqlState = sqlState;
    this.errorCode = errorCode;
    this.cause = cause;
  }
  public String getMessage() {
    return message;
  }
  public Throwable getCause() {
    return cause;
  }
  public String getSqlState() {
    return sqlState;
  }
  public int getErrorCode() {
    return errorCode;
  }

}
