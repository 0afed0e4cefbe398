package RensaTo;

/**
 * Holds the token of a statement's next page, set by the operation that read the current one;
 * the engine runs the operation again with it as rows@next. Null or empty: no more pages.
 */
public class PageProvider {
	private String nextPageToken;

	public void setNextPageToken(String token) {
		nextPageToken = token;
	}

	public void setPageToken(String token) {
		setNextPageToken(token);
	}

	/** Returns the token and clears it, so each page is asked for once. */
	public String takeNextPageToken() {
		String token = nextPageToken;
		nextPageToken = null;
		return token;
	}
}
