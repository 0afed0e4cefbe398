/*
 * Each method hands straight to its ConfigArgument counterpart, so matches and hasName compare
 * names without regard to case and the numeric getters pass 0 as their default.
 */
package RensaTo;

/**
 * The configuration request as the components name its members.
 */
public class ConfigProperty extends ConfigArgument {
	public ConfigProperty(String text) {
		super(text);
	}

	public boolean matches(String name) {
		return isNamed(name);
	}

	public boolean hasName(String name) {
		return isNamed(name);
	}

	/**
	 * Null when the request only asks for the current value.
	 */
	public String getValue() {
		return getString();
	}

	public int getIntValue() {
		return getInt();
	}

	public long getLongValue() {
		return getLong();
	}

	public boolean getBooleanValue() {
		return getBoolean();
	}
}
