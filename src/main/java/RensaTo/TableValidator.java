package RensaTo;

/**
 * Parser steps shared by the dialects.
 */
public class TableValidator {

	/** True when every table is a named table, not a derived table and not empty. */
	public static boolean isValid(ItemList<TableSpec> tables) {
		for (TableSpec t : tables)
			if (t.isEmpty() || t.isSubquery()) return false;
		return !tables.isEmpty();
	}

	/**
	 * Reads a table name at the cursor: [[project.]dataset.]table, each part a name or a quoted
	 * name; a backtick-quoted part may hold the dots itself, and a trailing * makes a wildcard
	 * table.
	 */
	public static TableSpec parseTableName(StringSource source) throws Exception {
		java.util.ArrayList<String> parts = new java.util.ArrayList<String>();
		do {
			Token t = source.current();
			if (t.type != TokenType.Identifier || t.text.startsWith("@")) throw new CodecException("SqlParser", "Expected a table name near '" + t.text + "'");
			String name = SqlParser.unquote(t.text);
			parts.addAll(java.util.Arrays.asList(t.text.startsWith("`") ? name.split("\\.") : new String[] { name }));
			source.next();
			if (source.current().type == TokenType.Operator && source.current().text.equals("*")) {
				parts.set(parts.size() - 1, parts.get(parts.size() - 1) + "*");
				source.next();
			}
			if (source.current().type != TokenType.Dot) break;
			source.next();
		} while (true);
		int n = parts.size();
		if (n > 3) throw new CodecException("SqlParser", "Too many parts in the table name " + String.join(".", parts));
		return new TableSpec(n > 2 ? parts.get(n - 3) : null, n > 1 ? parts.get(n - 2) : null, parts.get(n - 1));
	}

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
