package RensaTo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An EventSink that keeps its items in memory and gathers the output text; errors are kept with
 * the line they came from.
 */
public class ScriptSink implements EventSink {
	/** The name of the default item. */
	public static final String DEFAULT = "_";

	private final Map<String, EventWrapper> items = new HashMap<String, EventWrapper>();
	private final StringBuilder output = new StringBuilder();
	private final List<String> errors = new ArrayList<String>();
	private int position;
	private int depth;
	private CodecException lastError;

	public ScriptSink() {
		items.put(DEFAULT, new EventWrapper());
	}

	/** Adds or replaces a named item. */
	public void putElement(String name, EventWrapper item) {
		items.put(name, item);
	}

	public String getOutput() {
		return output.toString();
	}

	/** "line N: message" for each error reported. */
	public List<String> getErrors() {
		return errors;
	}

	/** The number of tags and nodes entered and not yet left. */
	public int getDepth() {
		return depth;
	}

	@Override
	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public void enter(Object handler) {
		depth++;
	}

	@Override
	public void leave(Object handler) {
		depth--;
	}

	@Override
	public void exit(Object handler) {
		depth--;
	}

	@Override
	public void onError(Object handler, CodecException error) {
		// Each enclosing tag reports the same error again as it passes up; it is kept once.
		if (error != lastError)
			errors.add("line " + position + ": " + error.getMessage());
		lastError = error;
	}

	@Override
	public EventWrapper getContainer(String name) throws CodecException {
		EventWrapper item = items.get(name);
		if (item == null)
			throw new CodecException("ScriptSink", "Unknown item: " + name + ".");
		return item;
	}

	@Override
	public EventWrapper getDefaultContainer() {
		return items.get(DEFAULT);
	}

	@Override
	public EventWrapper getElement(String name) {
		return items.get(name);
	}

	@Override
	public void write(String text) {
		if (text != null)
			output.append(text);
	}
}
