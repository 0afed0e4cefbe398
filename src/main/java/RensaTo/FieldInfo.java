package RensaTo;

/**
 * The node of one vector in a record batch: its value count and null count.
 */
public class FieldInfo {
	public final int length;
	public final int nullCount;

	public FieldInfo(int length, int nullCount) {
		this.length = length;
		this.nullCount = nullCount;
	}
}
