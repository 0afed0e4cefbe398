package RensaTo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds PEM blocks ("-----BEGIN ...-----"), RFC 4716 SSH2 blocks ("---- BEGIN SSH2 ... KEY
 * ----") or one-line OpenSSH public keys in text. Groups as the stores read them: 0 the block,
 * 3 the PEM label (empty for an SSH2 block), 5 the key kind without " KEY" ("RSA PRIVATE"), 7
 * the last word before KEY ("PUBLIC", "PRIVATE"; "ENCRYPTED PRIVATE" for an SSH2 block), 8 the
 * header lines with their line ends, 6 and 9 the base64 body.
 */
class PemParser {
	private static final String[][] GROUPS = { {}, {}, {}, { "label" }, {}, { "kind" }, { "body", "sbody", "b64" },
		{ "last", "slast" }, { "hdr", "shdr" }, { "body", "sbody", "b64" } };
	private final Pattern pattern;
	private final Matcher matcher;

	PemParser(String text, Pattern pattern) {
		this.pattern = pattern;
		matcher = pattern == null || text == null ? null : pattern.matcher(text);
	}

	/** A parser of text with this parser's pattern. */
	PemParser match(String text) {
		return new PemParser(text, pattern);
	}

	boolean find() {
		return matcher != null && matcher.find();
	}

	boolean findNext() {
		return find();
	}

	String group(int index) {
		if (index == 0)
			return matcher.group();
		for (String name : index < GROUPS.length ? GROUPS[index] : new String[0]) {
			try {
				if (matcher.group(name) != null)
					return matcher.group(name);
			} catch (IllegalArgumentException noSuchGroup) {
			}
		}
		return index == 3 ? "" : null;
	}
}
