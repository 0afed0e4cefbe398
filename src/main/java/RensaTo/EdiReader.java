package RensaTo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the text of an EDI standard definition into an EdiDocument. One record a line, words
 * apart, "quoted text" as one word, # starts a comment:
 * <pre>
 * standard X12|EDIFACT version release
 * loop name id ["label"] ... end          a loop of the layout
 * segment name id ["label"] ["description"] a segment of the layout (uses definition name)
 * define name                              a segment definition; its fields follow
 * composite name                           a composite definition; its fields follow
 * field id ref [count] [description] ["label"]
 * element name type length [decimals]      type: AN/ID string, N/R decimal, DT date, TM time
 * code element value ["description"]
 * </pre>
 * A field's ref names an element or composite; a reference to none is refused.
 */
public class EdiReader {
	private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");
	private final EdiDocument document;

	public EdiReader(EdiDocument document) {
		this.document = document;
	}

	public void read(String source) throws DecodeException {
		Deque<Vector<EdiSegment>> layout = new ArrayDeque<Vector<EdiSegment>>();
		layout.push(document.segments);
		List<EdiSegment> fields = new ArrayList<EdiSegment>();
		List<Integer> fieldLines = new ArrayList<Integer>();
		EdiSegment current = null;
		String[] lines = source.split("\r?\n");
		for (int n = 0; n < lines.length; n++) {
			List<String> w = words(lines[n]);
			if (w.isEmpty())
				continue;
			String kind = w.get(0);
			EdiSegment s = new EdiSegment();
			if (kind.equals("standard") && w.size() >= 4) {
				document.syntax = w.get(1).equals("X12") ? 0 : w.get(1).equals("EDIFACT") ? 1 : 2;
				document.version = w.get(2);
				document.release = w.get(3);
			} else if (kind.equals("loop") && w.size() >= 3) {
				s.loop = true;
				s.name = w.get(1);
				s.id = w.get(2);
				s.label = at(w, 3);
				layout.peek().add(s);
				layout.push(s.children);
			} else if (kind.equals("end") && layout.size() > 1) {
				layout.pop();
			} else if (kind.equals("segment") && w.size() >= 3) {
				s.name = s.codeRef = w.get(1);
				s.id = w.get(2);
				s.label = at(w, 3);
				s.description = at(w, 4);
				layout.peek().add(s);
			} else if ((kind.equals("define") || kind.equals("composite")) && w.size() >= 2) {
				current = s;
				s.name = w.get(1);
				s.loop = kind.equals("composite");
				(s.loop ? document.elementDefs : document.segmentDefs).put(s.name, s);
			} else if (kind.equals("field") && w.size() >= 3 && current != null) {
				s.id = w.get(1);
				s.codeRef = w.get(2);
				s.count = w.size() > 3 ? number(w.get(3), n) : 1;
				s.description = at(w, 4);
				s.label = at(w, 5);
				current.children.add(s);
				fields.add(s);
				fieldLines.add(n + 1);
			} else if (kind.equals("element") && w.size() >= 4) {
				s.name = s.refId = w.get(1);
				s.typeName = w.get(2);
				s.length = number(w.get(3), n);
				s.decimals = w.size() > 4 ? number(w.get(4), n) : 0;
				document.elementDefs.put(s.name, s);
			} else if (kind.equals("code") && w.size() >= 3) {
				Vector<StringTriple> list = document.codes.get(w.get(1));
				if (list == null)
					document.codes.put(w.get(1), list = new Vector<StringTriple>());
				list.add(new StringTriple(w.get(2), at(w, 3) == null ? "" : at(w, 3), w.get(1)));
			} else {
				throw new DecodeException(n + 1, "Line " + (n + 1) + ": unknown or incomplete record: " + lines[n].trim());
			}
		}
		if (layout.size() > 1)
			throw new DecodeException(lines.length, "A loop has no end.");
		for (int i = 0; i < fields.size(); i++) {
			EdiSegment f = fields.get(i);
			if (document.findElement(f.codeRef) == null)
				throw new DecodeException(fieldLines.get(i), "Line " + fieldLines.get(i) + ": field " + f.id
					+ " refers to the missing element " + f.codeRef + ".");
		}
	}

	private static List<String> words(String line) {
		List<String> w = new ArrayList<String>();
		Matcher m = WORD.matcher(line);
		while (m.find()) {
			if (m.group(2) != null && m.group(2).startsWith("#"))
				break;
			w.add(m.group(1) != null ? m.group(1) : m.group(2));
		}
		return w;
	}

	private static String at(List<String> w, int i) {
		return i < w.size() ? w.get(i) : null;
	}

	private static int number(String s, int line) throws DecodeException {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			throw new DecodeException(line + 1, "Line " + (line + 1) + ": not a number: " + s);
		}
	}
}
