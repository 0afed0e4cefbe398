package RensaTo;

/**
 * The names of a script node; see TagNames.
 */
public class ElementNames extends TagNames {
	public ElementNames(String... names) {
		super(names);
	}

	public String nameOf(ScriptElement element) {
		return resolve(element);
	}

	/** The local name with the prefix of likeName: ("x:first", "call") gives "x:call". */
	public static String qualify(String likeName, String local) {
		return likeName.substring(0, likeName.indexOf(':') + 1) + local;
	}
}
