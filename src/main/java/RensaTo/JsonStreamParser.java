package RensaTo;

import java.util.ArrayList;

/**
 * An incremental JSON parser: write adds text as it arrives and parse reports every event that
 * the text so far completes, keeping an unfinished token for the next write. Events go to a
 * ParserListener: onStartElement(key), the value, onEndElement(key) for a member; scalars raw
 * through onValue; "{", "}", "[", "]" as elements when FireEventsOnBrackets=true.
 */
public class JsonStreamParser {
	private final ParserListener listener;
	private final StringBuilder text = new StringBuilder();
	private int pos;
	private boolean brackets;
	private boolean tokens;
	/** The open containers, '{' or '[', and for each the key whose value it is (or null). */
	private final StringBuilder open = new StringBuilder();
	private final ArrayList<String> owners = new ArrayList<>();
	/** The key read whose value has not started yet. */
	private String key;
	private boolean expectKey;

	public JsonStreamParser(ParserListener listener) {
		this.listener = listener;
	}

	/** Whether keys and separators are also reported, through onKey and onSeparator. */
	public void setOption(boolean reportTokens) {
		tokens = reportTokens;
	}

	/** Takes a "Name=Value" setting; FireEventsOnBrackets is the one that changes the events. */
	public void config(String setting) {
		int eq = setting.indexOf('=');
		if (eq > 0 && setting.substring(0, eq).trim().equalsIgnoreCase("FireEventsOnBrackets"))
			brackets = StringUtils.toBoolean(setting.substring(eq + 1).trim(), false);
	}

	public void write(char[] data, int start, int len) {
		text.append(data, start, len);
	}

	/** Reports the events of the text written so far. */
	public void parse() {
		int n = text.length();
		while (true) {
			while (pos < n && Character.isWhitespace(text.charAt(pos)))
				pos++;
			if (pos >= n)
				break;
			char c = text.charAt(pos);
			if (c == '{' || c == '[') {
				if (open.length() == 0)
					listener.onStart();
				owners.add(key);
				key = null;
				open.append(c);
				expectKey = c == '{';
				pos++;
				if (brackets)
					listener.onStartElement(String.valueOf(c));
			} else if (c == '}' || c == ']') {
				pos++;
				open.setLength(open.length() - 1);
				if (brackets)
					listener.onEndElement(String.valueOf(c));
				endValue(owners.remove(owners.size() - 1));
			} else if (c == ',' || c == ':') {
				pos++;
				expectKey = c == ',' && open.length() > 0 && open.charAt(open.length() - 1) == '{';
				if (tokens)
					listener.onSeparator(String.valueOf(c));
			} else {
				int end = c == '"' ? stringEnd() : scalarEnd();
				if (end < 0)
					break;
				String token = text.substring(pos, end);
				pos = end;
				if (expectKey) {
					expectKey = false;
					key = token.substring(1, token.length() - 1);
					if (tokens)
						listener.onKey(token);
					listener.onStartElement(key);
				} else {
					String owner = key;
					key = null;
					listener.onValue(token);
					endValue(owner);
				}
			}
		}
		text.delete(0, pos);
		pos = 0;
	}

	private void endValue(String owner) {
		if (owner != null)
			listener.onEndElement(owner);
		if (open.length() == 0)
			listener.onEnd();
	}

	/** The index after the closing quote of the string at pos, or -1 when not written yet. */
	private int stringEnd() {
		for (int i = pos + 1; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\')
				i++;
			else if (c == '"')
				return i + 1;
		}
		return -1;
	}

	/** The index after the number or literal at pos, or -1 when it may go on in the next write. */
	private int scalarEnd() {
		for (int i = pos; i < text.length(); i++)
			if ("{}[],: \t\r\n".indexOf(text.charAt(i)) >= 0)
				return i;
		return -1;
	}
}
