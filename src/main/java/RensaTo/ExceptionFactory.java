package RensaTo;

/**
 * Exception factory of the connection string and schema script code; see ExceptionFactory2.
 */
public class ExceptionFactory extends ExceptionFactory2 {
}
