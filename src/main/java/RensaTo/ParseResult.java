package RensaTo;

/** A statement kept as its tokens, not parsed further (a native query). */
public class ParseResult extends ConnectionHandler {
	private final StringSource tokens;

	public ParseResult(StringSource tokens, Object context) {
		this.tokens = tokens;
	}

	public StringSource getTokens() {
		return tokens;
	}
}
