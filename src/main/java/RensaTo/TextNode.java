package RensaTo;

/**
 * Script text: its [references] are evaluated and the result is written to the sink.
 */
public class TextNode implements ScriptNode {
	private final ScriptExpression expr;

	public TextNode(ScriptElement element) {
		this.expr = new ScriptExpression(element.text, element);
	}

	@Override
	public void accept(EventSink visitor) throws CodecException {
		visitor.write(expr.evaluate(visitor));
	}

	@Override
	public String getName() {
		return "#text";
	}

	@Override
	public void write(OutputTarget target) throws CodecException {
		target.writeText(expr.getText());
	}
}
