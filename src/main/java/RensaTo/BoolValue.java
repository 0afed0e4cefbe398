/*
 * Holds one immutable boolean, read back through getBooleanValue.
 */
package RensaTo;

/** A boolean outcome. */
public class BoolValue {
	private final boolean value;

	public BoolValue(boolean value) {
		this.value = value;
	}

	public boolean getBooleanValue() {
		return value;
	}
}
