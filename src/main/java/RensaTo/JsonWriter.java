package RensaTo;

/**
 * Writes JSON text, for request bodies: calls chain, a name is followed by its value or
 * container, and toString gives the text.
 */
public class JsonWriter {
	private final StringBuilder out = new StringBuilder();
	/** Whether the next entry at each open level needs a comma; the last char is the innermost. */
	private final StringBuilder comma = new StringBuilder("0");
	private boolean afterName;

	private JsonWriter entry(String text) {
		if (!afterName) {
			if (comma.charAt(comma.length() - 1) == '1')
				out.append(',');
			comma.setCharAt(comma.length() - 1, '1');
		}
		afterName = false;
		out.append(text);
		return this;
	}

	public JsonWriter name(String name) {
		entry('"' + JsonEscaper.escape(name) + "\":");
		afterName = true;
		return this;
	}

	/** A string value; null writes null. */
	public JsonWriter value(String value) {
		return entry(value == null ? "null" : '"' + JsonEscaper.escape(value) + '"');
	}

	public JsonWriter value(boolean value) {
		return entry(String.valueOf(value));
	}

	public JsonWriter value(long value) {
		return entry(String.valueOf(value));
	}

	public JsonWriter beginObject() {
		entry("{");
		comma.append('0');
		return this;
	}

	public JsonWriter endObject() {
		comma.setLength(comma.length() - 1);
		out.append('}');
		return this;
	}

	public JsonWriter beginArray() {
		entry("[");
		comma.append('0');
		return this;
	}

	public JsonWriter endArray() {
		comma.setLength(comma.length() - 1);
		out.append(']');
		return this;
	}

	@Override
	public String toString() {
		return out.toString();
	}
}
