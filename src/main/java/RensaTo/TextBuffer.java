package RensaTo;

/**
 * Mutable text held in place, so that fields can be cleared and refilled without being replaced.
 * A null given to it counts as empty text.
 */
public class TextBuffer {
	private final StringBuilder text = new StringBuilder();

	public void set(String value) {
		text.setLength(0);
		append(value);
	}

	public String get() {
		return text.toString();
	}

	public void setValue(String value) {
		set(value);
	}

	public String getValue() {
		return get();
	}

	public void append(String value) {
		if (value != null)
			text.append(value);
	}

	public void clear() {
		text.setLength(0);
	}

	public int length() {
		return text.length();
	}

	public char charAt(int index) {
		return text.charAt(index);
	}

	/** Drops the first count characters. */
	public void removeLeading(int count) {
		text.delete(0, count);
	}

	public boolean contentEquals(String value) {
		return get().equals(value == null ? "" : value);
	}

	/** Replaces every occurrence of target with replacement. */
	public void replace(String target, String replacement) {
		set(get().replace(target, replacement == null ? "" : replacement));
	}
}
