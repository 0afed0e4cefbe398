package RensaTo;

import java.util.ArrayDeque;

/**
 * Rebuilds a nested value as text in the service's row JSON, the form the REST path keeps for
 * repeated columns: arrays of {"v": item}, records as {"f": [...]}, scalars as strings. An
 * outermost array reads "[ {"v": "1"},{"v": "2"} ]", or "[]" when empty.
 */
class ValueBuffer {
	private final StringBuilder text = new StringBuilder();
	private final ArrayDeque<String> ends = new ArrayDeque<>();
	private boolean empty = true;

	void reset() {
		text.setLength(0);
		ends.clear();
		empty = true;
	}

	/** Starts a record; names are not written, the fields keep their order. */
	void append(String key) {
		open("{\"f\": [", "]}");
	}

	/** Starts an array. */
	void add(String key) {
		open("[", "]");
	}

	void endValue() {
		close();
	}

	void endArray() {
		close();
	}

	void addTyped(String key, ColumnType type, Object value) {
		item();
		String s = value == null ? null : value instanceof byte[] ? CodecUtils.encode((byte[]) value) : value.toString();
		text.append("{\"v\": ");
		if (s == null)
			text.append("null");
		else {
			text.append('"');
			for (char c : s.toCharArray())
				if (c == '"' || c == '\\')
					text.append('\\').append(c);
				else if (c < 0x20)
					text.append(String.format("\\u%04x", (int) c));
				else
					text.append(c);
			text.append('"');
		}
		text.append('}');
	}

	String build() {
		if (text.length() > 2 && text.charAt(0) == '[')
			return "[ " + text.substring(1, text.length() - 1) + " ]";
		return text.toString();
	}

	private void item() {
		if (!empty)
			text.append(',');
		empty = false;
	}

	private void open(String start, String end) {
		if (!ends.isEmpty()) {
			item();
			text.append("{\"v\": ");
			end += "}";
		}
		text.append(start);
		ends.push(end);
		empty = true;
	}

	private void close() {
		text.append(ends.pop());
		empty = false;
	}
}
