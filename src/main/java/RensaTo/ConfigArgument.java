package RensaTo;

/**
 * A configuration request: "Name" asks for a value, "Name=value" sets one. A name may carry an
 * index in brackets, "Name[2]=value" or "Name[channel]=value".
 */
public class ConfigArgument {
	private final String name;
	private final String index;
	private final String value;

	public ConfigArgument(String text) {
		String t = text == null ? "" : text;
		int eq = t.indexOf('=');
		String left = (eq < 0 ? t : t.substring(0, eq)).trim();
		value = eq < 0 ? null : t.substring(eq + 1);
		int open = left.indexOf('[');
		if (open >= 0 && left.endsWith("]")) {
			name = left.substring(0, open).trim();
			index = left.substring(open + 1, left.length() - 1).trim();
		} else {
			name = left;
			index = null;
		}
	}

	public String getName() {
		return name;
	}

	public boolean isNamed(String other) {
		return name.equalsIgnoreCase(other);
	}

	/** True when no value is given, so the current value is asked for. */
	public boolean isQuery() {
		return value == null;
	}

	public String getString() {
		return value;
	}

	public boolean getBoolean() {
		return CodecUtils.parseBoolean(value, false);
	}

	public int getInt() {
		return CodecUtils.parseInt(value == null ? null : value.trim(), 0);
	}

	public long getLong() {
		return CodecUtils.parseLong(value == null ? null : value.trim(), 0L);
	}

	/** The text in brackets after the name, or null. */
	public String getChannel() {
		return index;
	}

	/** The bracketed index as a number, or -1. */
	public int getIndex() {
		return index == null ? -1 : CodecUtils.toInt(index, -1);
	}
}
