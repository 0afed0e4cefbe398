package RensaTo;

import java.util.HashSet;
import java.util.Set;

/** The normalization options the provider names (NormalizationOptions), matched without case. */
public final class NormalizationSettings {
	private final Set<String> options = new HashSet<String>();

	/** The settings of a String[] of option names; null when it names none. */
	public static NormalizationSettings fromValue(Object value) {
		if (!(value instanceof String[]) || ((String[]) value).length == 0)
			return null;
		NormalizationSettings settings = new NormalizationSettings();
		for (String option : (String[]) value)
			settings.options.add(option.toLowerCase());
		return settings;
	}

	public boolean has(String option) {
		return options.contains(option.toLowerCase());
	}
}
