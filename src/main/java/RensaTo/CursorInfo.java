package RensaTo;

/**
 * How a statement's result is read: its maximum rows (0 for all).
 */
public class CursorInfo {
	public int maxRows;
}
