package RensaTo;

import java.util.ArrayList;
import java.util.List;

/**
 * A command-line option ("-o" or "--output"): whether it takes a value, whether that value may be
 * left out, whether it is required, and the values it received.
 */
public class Option {
	private final String name;
	private final boolean takesValue;
	private final boolean optionalValue;
	private final boolean required;
	private final List<Object> values = new ArrayList<Object>();

	public Option(String name, boolean takesValue, boolean optionalValue, boolean required) {
		this.name = name;
		this.takesValue = takesValue;
		this.optionalValue = optionalValue;
		this.required = required;
	}

	public String getName() {
		return name;
	}

	public boolean takesValue() {
		return takesValue;
	}

	public boolean allowsNoValue() {
		return optionalValue;
	}

	public boolean isRequired() {
		return required;
	}

	/** Adds a value; an option given several times keeps them all. */
	public void setValue(Object value) {
		values.add(value);
	}

	public List<Object> getValues() {
		return values;
	}

	public void reset() {
		values.clear();
	}
}
