package RensaTo;

/**
 * An OutputTarget that gathers XML text; text is escaped.
 */
public class XmlOutputTarget implements OutputTarget {
	private final StringBuilder out = new StringBuilder();

	/** Writes "<name"; finishStartTag closes it. */
	public XmlOutputTarget startElement(String name) {
		out.append('<').append(name);
		return this;
	}

	public void finishStartTag() {
		out.append('>');
	}

	public void endElement(String name) {
		out.append("</").append(name).append('>');
	}

	@Override
	public void writeText(String text) {
		out.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
	}

	@Override
	public String toString() {
		return out.toString();
	}
}
