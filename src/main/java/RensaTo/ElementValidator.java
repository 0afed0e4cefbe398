package RensaTo;

/**
 * Checks of script elements before a node reads them.
 */
public class ElementValidator {
	/** A node needs an element inside the script; null is refused. */
	public static void validate(ScriptElement element) throws ElementException {
		if (element == null)
			throw new ElementException("script", "The element is not within a script.", null);
	}
}
