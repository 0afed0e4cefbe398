package RensaTo;

import org.w3c.dom.Document;

/**
 * Base of the XML signature processors. It holds the signed document's text, streams it in
 * chunks to updateDigest (computeDigests) and ends with flushDigests; it keeps progress and a log.
 */
abstract class SignatureProcessor {
	private static final int CHUNK = 8192;
	private String xml = "";
	private int progress;
	private final StringBuilder logText = new StringBuilder();

	SignatureProcessor(Object owner, Object context) {
	}

	void setDocument(String xml) {
		this.xml = xml;
	}

	/** The document parsed (namespace aware). */
	Document getDocument() {
		return XmlReader.parse(xml);
	}

	void setProgress(int value, int max) {
		progress = value;
	}

	void addProgress(int amount, int max) {
		progress += amount;
	}

	int getProgress() {
		return progress;
	}

	void computeDigests() {
		for (int i = 0; i < xml.length(); i += CHUNK)
			updateDigest(i / CHUNK, xml.substring(i, Math.min(xml.length(), i + CHUNK)), "", "", "");
		flushDigests();
	}

	protected abstract void updateDigest(int index, String signData, String computedDigestId, String computedDigest, String xmlNamespace);

	protected void flushDigests() {
		log("Digests computed.");
	}

	void log(String line) {
		logText.append(line).append('\n');
	}

	String getLog() {
		return logText.toString();
	}

	String formatMessage(String pattern, int value) {
		return pattern.replace("{0}", String.valueOf(value));
	}

	int lengthOf(String s) {
		return s == null ? 0 : s.length();
	}
}
