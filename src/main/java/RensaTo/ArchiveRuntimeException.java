package RensaTo;

/**
 * An I/O or codec failure met where no checked exception may pass.
 */
public class ArchiveRuntimeException extends ArchiveException {
  public ArchiveRuntimeException(Throwable cause) {
    super(cause);
  }
}
