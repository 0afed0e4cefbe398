package RensaTo;

/**
 * A dialect's quoting: the identifier format (%s is the name), the parameter marker format ({0}
 * is the name) and the dialect's quoting flags.
 */
public class QuoteInfo {
	public final String identifierFormat;
	public final String parameterFormat;
	public final boolean[] flags;

	public QuoteInfo(String identifierFormat, String parameterFormat, boolean f1, boolean f2, boolean f3, boolean f4, boolean f5) {
		this.identifierFormat = identifierFormat;
		this.parameterFormat = parameterFormat;
		this.flags = new boolean[] { f1, f2, f3, f4, f5 };
	}
}
