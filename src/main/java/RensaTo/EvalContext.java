package RensaTo;

/** Settings a value is cast with: the language of the text. */
public class EvalContext {
	public String language;

	public EvalContext(String language) {
		this.language = language;
	}
}
