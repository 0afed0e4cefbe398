package RensaTo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The options found on a command line, by name.
 */
public class ParsedArguments {
	private final Map<String, Option> found = new LinkedHashMap<String, Option>();

	public void add(Option option) {
		found.put(option.getName(), option);
	}

	/** The option if it was given, else null. */
	public Option get(String name) {
		return found.get(name);
	}
}
