package RensaTo;

/** Tidies text read from metadata: trimmed, with each run of blanks made one space. */
public class ValueNormalizer {

	public static String normalize(String text) {
		return text == null ? null : text.trim().replaceAll("\\s+", " ");
	}
}
