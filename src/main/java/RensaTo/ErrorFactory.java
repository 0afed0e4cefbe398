package RensaTo;

/**
 * Error factory of the response handling and functions; see ExceptionFactory.
 */
public class ErrorFactory extends ExceptionFactory {
}
