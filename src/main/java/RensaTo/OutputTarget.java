package RensaTo;

/**
 * Something output can be written to.
 */
public interface OutputTarget {
  void writeText(String text) throws CodecException;
}
