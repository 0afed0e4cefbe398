package RensaTo;

/**
 * The window of an analytic function: the text between OVER's parentheses, as written.
 */
public class OverClause {
	private final String text;

	public OverClause(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
