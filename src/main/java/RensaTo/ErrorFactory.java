package RensaTo;

/**
 * Error factory of the response handling and functions; see ExceptionFactory2.
 */
public class ErrorFactory extends ExceptionFactory2 {
}
