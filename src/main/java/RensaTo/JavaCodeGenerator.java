package RensaTo;

/**
 * Writes script tags as the statements of a Java method body; the EventSink is in a variable
 * named by appendContext.
 */
public class JavaCodeGenerator extends CodeGenerator {
	private static final String CONTEXT = "sink";
	private int indent;
	private int counter;
	private boolean lineStart = true;

	public JavaCodeGenerator append(String s) {
		if (lineStart)
			for (int i = 0; i < indent; i++)
				out.append('\t');
		lineStart = false;
		out.append(s);
		return this;
	}

	/** A comment naming the element and its line. */
	public JavaCodeGenerator appendSource(TagElement element) {
		StringBuilder sb = new StringBuilder("// line " + element.position + ": <" + element.name);
		for (TagAttribute a : element.attributes)
			sb.append(' ').append(a.getName()).append("=\"").append(a.getValue()).append('"');
		return append(sb.append('>').toString().replace('\n', ' '));
	}

	public JavaCodeGenerator appendFormat(String pattern, String[] args) {
		return append(StringUtils.format(pattern, args));
	}

	/** "new cls("tag", "value", "attr")", null for an expression not set. */
	public JavaCodeGenerator appendCall(String cls, String tag, ScriptExpression value, ScriptExpression attr) {
		return append("new " + cls + "(" + quote(tag) + ", " + text(value) + ", " + text(attr) + ")");
	}

	/** Code that evaluates the expression at run time. */
	public JavaCodeGenerator appendEval(ScriptExpression expr) {
		return append("new ScriptExpression(" + text(expr) + ", null).evaluate(" + CONTEXT + ")");
	}

	public JavaCodeGenerator appendContext() {
		return append(CONTEXT);
	}

	public JavaCodeGenerator newLine() {
		out.append('\n');
		lineStart = true;
		return this;
	}

	public JavaCodeGenerator indent() {
		indent++;
		return this;
	}

	public JavaCodeGenerator unindent() {
		indent--;
		return this;
	}

	public JavaCodeGenerator endStatement() {
		return append(";").newLine();
	}

	/** prefix followed by a number not used before. */
	public String newVariable(String prefix) {
		return prefix + (++counter);
	}

	private static String text(ScriptExpression e) {
		return e == null ? "null" : quote(e.getText());
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < ' ')
				sb.append(c == '\n' ? "\\n" : c == '\r' ? "\\r" : c == '\t' ? "\\t" : String.format("\\%03o", (int) c));
			else
				sb.append(c);
		}
		return sb.append('"').toString();
	}
}
