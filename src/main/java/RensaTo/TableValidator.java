package RensaTo;

/**
 * Parser steps shared by the dialects.
 */
public class TableValidator {

	/**
	 * Reads OVER (window) at the cursor and returns the window as written, leaving the cursor
	 * after the closing parenthesis; null, cursor unmoved, when the cursor is not on OVER. The
	 * query is the one the call belongs to.
	 */
	public static OverClause parseOverClause(StringSource source, SelectQuery query) throws Exception {
		Token over = source.current();
		if (over.type != TokenType.Identifier || !CodecUtils.equalsIgnoreCase(over.text, "OVER")) return null;
		source.next();
		if (source.current().type != TokenType.Open) throw new CodecException("SqlParser", "Expected ( after OVER");
		source.next();
		StringBuilder sb = new StringBuilder();
		int depth = 0;
		Token previous = null;
		for (Token token = source.current(); depth > 0 || token.type != TokenType.Close; token = source.current()) {
			if (token.type == TokenType.End) throw new CodecException("SqlParser", "Missing ) of OVER");
			if (token.type == TokenType.Open) depth++;
			if (token.type == TokenType.Close) depth--;
			boolean glue = previous == null || previous.type == TokenType.Dot || previous.type == TokenType.Open
					|| token.type == TokenType.Dot || token.type == TokenType.Close || token.type == TokenType.Comma
					|| (token.type == TokenType.Open && previous.type == TokenType.Identifier);
			if (!glue) sb.append(' ');
			sb.append(token.text);
			previous = token;
			source.next();
		}
		source.next();
		return new OverClause(sb.toString());
	}
}
