package RensaTo;

/**
 * Where written script nodes go.
 */
public interface OutputTarget {
	void writeText(String text) throws CodecException;
}
