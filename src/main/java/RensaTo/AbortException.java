package RensaTo;

/**
 * Thrown when the listener of an archive asked to abort the running operation.
 */
public class AbortException extends ArchiveException {
  public AbortException(String message) {
    super(message);
  }
}
