package RensaTo;

/**
 * A case of a select: it runs when its value equals the select's value.
 */
public class CaseClause extends BlockTag {
	static final TagNames NAMES = new TagNames("case", "rsb:case", "api:case", "arc:case");

	private final ScriptExpression valueExpr;

	public CaseClause(TagElement element) throws TagSyntaxException {
		super(element, NAMES);
		String value = element.getAttribute("value");
		if (value == null)
			throw new TagSyntaxException(getTagName(), "The parameter value must be specified for "
				+ getTagName() + ".", element);
		valueExpr = new ScriptExpression(value, element);
	}

	public boolean matches(String str, EventSink out) throws CodecException {
		return str.equals(valueExpr.evaluate(out));
	}

	/** Code that runs the children when matchVar equals the value, and sets foundVar if given. */
	public void generateJava(JavaCodeGenerator gen, String matchVar, String foundVar) throws CodecException {
		gen.appendSource(element).newLine();
		gen.append("if (" + matchVar + ".equals(").appendEval(valueExpr).append(")) {").newLine().indent();
		if (foundVar != null)
			gen.appendFormat("{0} = true", new String[] { foundVar }).endStatement();
		generateBody(gen);
		gen.unindent().append("}").newLine();
	}
}
