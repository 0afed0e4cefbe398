package RensaTo;

import java.util.ArrayList;

/**
 * Flattens a JSON response into rows of name/value pairs, nested names joined with "_" and the
 * values of arrays appended. With a row key (a path such as "tables" or "schema_fields"), each
 * object of that array is a row, and each object of a same-named array inside a row is a row
 * of its own (after its parent, whose index parents holds); the other values go to top.
 * Without a row key every value goes to top.
 */
class JsonFlattener implements ParserListener {
	final Properties top = new Properties();
	final ArrayList<Properties> rows = new ArrayList<>();
	final ArrayList<Integer> parents = new ArrayList<>();
	private final String rowKey;
	private final ArrayList<String> path = new ArrayList<>();
	/** For each open row: its index in rows and where its names start in path. */
	private final ArrayList<int[]> open = new ArrayList<>();
	private final StringBuilder buffer = new StringBuilder();

	JsonFlattener(String rowKey) {
		this.rowKey = rowKey;
	}

	/** The whole response as one set of values, as parsed from the text. */
	static Properties parse(String json) {
		JsonFlattener flat = new JsonFlattener(null);
		JsonStreamParser parser = new JsonStreamParser(flat);
		parser.write(json.toCharArray(), 0, json.length());
		parser.parse();
		return flat.top;
	}

	private int base() {
		return open.isEmpty() ? 0 : open.get(open.size() - 1)[1];
	}

	private String name(int from, int to) {
		StringBuilder name = new StringBuilder();
		for (int i = from; i < to; i++) {
			String part = path.get(i);
			if (part.equals("{") || part.equals("["))
				continue;
			if (name.length() > 0)
				name.append('_');
			name.append(part);
		}
		return name.toString();
	}

	@Override
	public void onStartElement(String name) {
		int last = path.size() - 1;
		if (name.equals("{") && rowKey != null && last >= 0 && path.get(last).equals("[")) {
			String want = open.isEmpty() ? rowKey : rowKey.substring(rowKey.lastIndexOf('_') + 1);
			if (name(base(), last).equals(want)) {
				parents.add(open.isEmpty() ? -1 : open.get(open.size() - 1)[0]);
				rows.add(new Properties());
				open.add(new int[] { rows.size() - 1, path.size() + 1 });
			}
		}
		path.add(name);
	}

	@Override
	public void onEndElement(String name) {
		path.remove(path.size() - 1);
		if (!open.isEmpty() && path.size() < base())
			open.remove(open.size() - 1);
	}

	@Override
	public void onValue(String text) {
		String value = JsonRowParser.unquote(text);
		if (value != null) {
			buffer.setLength(0);
			CodecUtils.unescape(value, false, buffer);
			value = buffer.toString();
		}
		Properties target = open.isEmpty() ? top : rows.get(open.get(open.size() - 1)[0]);
		target.append(name(base(), path.size()), value);
	}
}
