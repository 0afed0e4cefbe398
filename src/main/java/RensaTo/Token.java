package RensaTo;

/** A SQL token: its kind and its text as written (quotes included). */
public class Token {
	public final TokenType type;
	public final String text;

	public Token(TokenType type, String text) {
		this.type = type;
		this.text = text;
	}
}
