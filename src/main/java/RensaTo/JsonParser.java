package RensaTo;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

/**
 * Checks JSON text with jackson-core's streaming parser: parse() reads one JSON value, finish()
 * checks that nothing follows it. It neither reports events nor builds a tree.
 */
public class JsonParser {
	private static final JsonFactory FACTORY = new JsonFactory();
	private String input = "";
	private com.fasterxml.jackson.core.JsonParser parser;

	public void reset() {
		input = "";
		parser = null;
	}

	/** Events are never reported, whatever the flag. */
	public void setNotifyEvents(boolean notify) {
	}

	/** No tree is built, whatever the flag. */
	public void setBuildTree(boolean build) {
	}

	public void setInput(String text) {
		input = text;
	}

	public void parse() throws JsonParseException {
		try {
			parser = FACTORY.createParser(input);
			if (parser.nextToken() == null) throw new JsonParseException("No JSON value", null);
			parser.skipChildren();
		} catch (IOException e) {
			throw new JsonParseException(e.getMessage(), e);
		}
	}

	public void finish() throws JsonParseException {
		try {
			JsonToken extra = parser.nextToken();
			if (extra != null) throw new JsonParseException("Unexpected " + extra + " after the JSON value", null);
		} catch (IOException e) {
			throw new JsonParseException(e.getMessage(), e);
		}
	}
}
