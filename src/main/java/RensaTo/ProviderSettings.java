/*
 * Holds at most one value per setting in an EnumMap; set replaces any earlier value, and
 * getProperty falls back to the caller's default only when the setting is absent.
 */
package RensaTo;

import java.util.EnumMap;

/**
 * The provider's settings by name.
 */
public class ProviderSettings {
	private final EnumMap<ProviderSetting, Object> values = new EnumMap<>(ProviderSetting.class);

	public void set(ProviderSetting name, Object value) {
		values.put(name, value);
	}

	public Object getProperty(ProviderSetting name, Object defaultValue) {
		return values.getOrDefault(name, defaultValue);
	}

	public boolean getBoolean(ProviderSetting name) {
		// Only a stored Boolean.TRUE counts as true; an absent setting, null or the string "true"
		// all give false.
		return Boolean.TRUE.equals(values.get(name));
	}
}
