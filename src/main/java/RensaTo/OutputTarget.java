package RensaTo;

/**
 * Where written script nodes and other text output go.
 */
public interface OutputTarget {
	void writeText(String text) throws CodecException;
}
