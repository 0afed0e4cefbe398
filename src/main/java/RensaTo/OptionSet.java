package RensaTo;

import java.util.ArrayList;
import java.util.List;

/**
 * The options a command line may hold.
 */
public class OptionSet {
	private final List<Option> options = new ArrayList<Option>();

	public OptionSet add(Option option) {
		options.add(option);
		return this;
	}

	public List<Option> getOptions() {
		return options;
	}

	public boolean hasOption(String name) {
		return getOption(name) != null;
	}

	/** The option of that name, or null. */
	public Option getOption(String name) {
		for (Option o : options)
			if (o.getName().equals(name))
				return o;
		return null;
	}
}
