/*
 * Splits SQL text into a token list once, in the constructor, then serves those tokens by
 * position: current reads, next advances, and position with reset let a parser save a spot and
 * backtrack.
 */
package RensaTo;

import java.util.ArrayList;

/**
 * A cursor over the tokens of SQL text: words and quoted names (`x`, "x", [x]) are identifiers,
 * '...' strings, digits numbers; comments and blanks are skipped. Past the last token the
 * cursor stays on an End token.
 */
public class StringSource {
	private final ArrayList<Token> tokens = new ArrayList<Token>();
	private int position;

	public StringSource(String sql) {
		int i = 0;
		int n = sql.length();
		while (i < n) {
			char c = sql.charAt(i);
			int start = i;
			TokenType type;
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			} else if (sql.startsWith("--", i)) {
				while (i < n && sql.charAt(i) != '\n') i++;
				continue;
			} else if (sql.startsWith("/*", i)) {
				// An unclosed block comment swallows the rest of the text.
				int end = sql.indexOf("*/", i + 2);
				i = end < 0 ? n : end + 2;
				continue;
			} else if (Character.isLetter(c) || c == '_' || c == '@' || c == '$') {
				// A '#' continues a word only when "#TEMP" starts there, in any case, so "t#temp"
				// is one identifier.
				do i++; while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_' || sql.charAt(i) == '$' || sql.regionMatches(true, i, "#TEMP", 0, 5)));
				type = TokenType.Identifier;
			} else if (c == '`' || c == '"' || c == '[' || c == '\'') {
				// A doubled closing character, as in 'it''s', stays inside the token; a backslash
				// escapes the next character only in '...' strings.
				char close = c == '[' ? ']' : c;
				for (i++; i < n; i++) {
					char d = sql.charAt(i);
					if (d == '\\' && c == '\'') i++;
					else if (d == close && i + 1 < n && sql.charAt(i + 1) == close) i++;
					else if (d == close) break;
				}
				if (i >= n) throw new CodecException("SqlParser", "Unclosed " + c + " at position " + start);
				i++;
				// The token text keeps its quotes, since the substring runs from the opening to
				// past the closing character.
				type = c == '\'' ? TokenType.String : TokenType.Identifier;
			} else if (Character.isDigit(c)) {
				while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '.')) i++;
				// Letters and dots are taken too, so "1.5e3" is one Number token.
				type = TokenType.Number;
			} else {
				i++;
				type = c == '(' ? TokenType.Open : c == ')' ? TokenType.Close : c == '.' ? TokenType.Dot : c == ',' ? TokenType.Comma : TokenType.Operator;
				// Two-character operators such as "<=", "<>", "!=" and "||" become one token.
				if (type == TokenType.Operator && i < n && "<>=!|".indexOf(c) >= 0 && "<>=|".indexOf(sql.charAt(i)) >= 0) i++;
			}
			tokens.add(new Token(type, sql.substring(start, i)));
		}
		// The trailing End token keeps current in range; next never moves past it.
		tokens.add(new Token(TokenType.End, ""));
	}

	public Token current() {
		return tokens.get(position);
	}

	public void next() {
		if (position < tokens.size() - 1) position++;
	}

	public int position() {
		return position;
	}

	public void reset(int position) {
		this.position = position;
	}
}
