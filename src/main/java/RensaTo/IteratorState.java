package RensaTo;

/**
 * The open storage reader of a statement, kept between its pages.
 */
public class IteratorState {
	public StorageReader reader;
}
