package RensaTo;

/**
 * Receives the events of JsonStreamParser. A member gives onStartElement(key), its value and
 * onEndElement(key); with brackets reported an object or array also gives "{" ... "}" or
 * "[" ... "]". A scalar comes to onValue as written, strings with their quotes and escapes.
 */
public interface ParserListener {
	void onStartElement(String name);

	void onEndElement(String name);

	void onValue(String text);

	/** The start of the document. */
	default void onStart() {
	}

	/** The end of the document. */
	default void onEnd() {
	}

	/** A member's key as written, when the parser reports tokens. */
	default void onKey(String text) {
	}

	/** A ':' or ',', when the parser reports tokens. */
	default void onSeparator(String text) {
	}
}
