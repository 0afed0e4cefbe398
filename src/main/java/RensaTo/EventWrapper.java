package RensaTo;

import java.util.Map;
import java.util.TreeMap;

/**
 * A named item of the script runtime (an input, a row, the response): string attributes by name,
 * any case.
 */
public class EventWrapper {
	private final Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	public final Object source;
	public final RowEvent event;

	public EventWrapper() {
		this(null, null);
	}

	public EventWrapper(Object source, RowEvent event) {
		this.source = source;
		this.event = event;
	}

	public String getProperty(String name) {
		return values.get(name);
	}

	/** The same attribute as getProperty; script references read it under this name. */
	public String getValue(String name) {
		return getProperty(name);
	}

	public void setAttribute(String name, String value) {
		values.put(name, value);
	}
}
