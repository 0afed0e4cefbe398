package RensaTo;

/**
 * Base of the classes that read an XML section into fields through an XmlReader. Paths are
 * templates whose "{0}" slot is filled by formatPath or formatIndexedPath.
 */
abstract class XmlSection {
	public abstract void reset();

	void readAttribute(XmlReader reader, String path, String name, TextBuffer out) {
		readValue(reader, path, name, out);
	}

	void readText(XmlReader reader, String path, TextBuffer out) {
		readValue(reader, path, null, out);
	}

	String formatPath(String template, String suffix) {
		return template.replace("{0}", suffix);
	}

	String formatIndexedPath(String template, int index) {
		return template.replace("{0}", String.valueOf(index));
	}

	/** Sets out to the attribute (or with no name the text) at path; when there is none, out is left as it is. */
	static void readValue(XmlReader reader, String path, String name, TextBuffer out) {
		String v = name == null ? reader.text(path) : reader.attribute(path, name);
		if (v != null)
			out.set(v);
	}
}
