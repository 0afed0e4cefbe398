package RensaTo;

/** Writer options: whether identifiers are quoted, and strict literal quoting (off). */
public class DialectOptions {
	public static final DialectOptions DEFAULT = new DialectOptions();

	private boolean identifierQuoting;
	private boolean strict;

	public void setIdentifierQuoting(boolean quote) {
		this.identifierQuoting = quote;
	}

	public boolean isIdentifierQuoting() {
		return identifierQuoting;
	}

	public boolean isStrict() {
		return strict;
	}
}
