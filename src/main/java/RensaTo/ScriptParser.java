package RensaTo;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a script (XML text) into a tree of ScriptElements, each with the tag handler or node made
 * for its name, and runs such trees against an EventSink. Tags are known by their local name, any
 * prefix: script, select/switch, case, default, call, enum and first.
 */
public class ScriptParser extends DefaultHandler {
	private final Deque<ScriptElement> stack = new ArrayDeque<ScriptElement>();
	private final StringBuilder text = new StringBuilder();
	private Locator locator;
	private ScriptElement root;

	public static ScriptElement parse(String xml) throws CodecException {
		ScriptParser p = new ScriptParser();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), p);
		} catch (CodecException e) {
			throw e;
		} catch (Exception e) {
			throw new CodecException("ScriptParser", CodecUtils.getMessage(e), e);
		}
		return p.root;
	}

	/** Runs a tag or visits a node; other elements are skipped. */
	public static void run(TagElement e, EventSink out) throws CodecException {
		if (e.handler instanceof ExecutableTag)
			((ExecutableTag) e.handler).execute(out);
		else if (e instanceof ScriptElement && ((ScriptElement) e).node instanceof ScriptNode)
			((ScriptNode) ((ScriptElement) e).node).accept(out);
	}

	public static void runChildren(TagElement e, EventSink out) throws CodecException {
		for (TagElement child : e.getChildren())
			run(child, out);
	}

	@Override
	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}

	@Override
	public void startElement(String uri, String local, String qName, Attributes atts) {
		flushText();
		ScriptElement e = new ScriptElement();
		e.name = qName;
		e.position = locator == null ? 0 : locator.getLineNumber();
		for (int i = 0; i < atts.getLength(); i++)
			if (!atts.getQName(i).startsWith("xmlns"))
				e.attributes.add(new TagAttribute(atts.getQName(i), atts.getValue(i)));
		if (stack.isEmpty())
			root = e;
		else
			stack.peek().addChild(e);
		stack.push(e);
		String tag = qName.substring(qName.indexOf(':') + 1).toLowerCase();
		switch (tag) {
			case "select": case "switch": e.handler = new SelectOperation(e); break;
			case "case": e.handler = new CaseClause(e); break;
			case "default": e.handler = new DefaultCase(e); break;
			case "first": e.node = new ElementNode(e); break;
			case "call": e.node = new CallNode(e); break;
			case "enum": e.node = new EnumNode(e); break;
			case "script": e.node = new BlockNode(e); break;
			default: throw new TagSyntaxException(qName, "Unknown tag " + qName + ".", e);
		}
	}

	@Override
	public void endElement(String uri, String local, String qName) {
		flushText();
		ScriptElement e = stack.pop();
		if (!stack.isEmpty() && stack.peek().handler instanceof ExecutableTag)
			((ExecutableTag) stack.peek().handler).addChild(e);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	/** Text other than white space becomes a text node of the open element. */
	private void flushText() {
		if (!stack.isEmpty() && text.toString().trim().length() > 0) {
			ScriptElement t = new ScriptElement();
			t.text = text.toString();
			t.position = locator == null ? 0 : locator.getLineNumber();
			stack.peek().addChild(t);
			t.node = new TextNode(t);
		}
		text.setLength(0);
	}
}
