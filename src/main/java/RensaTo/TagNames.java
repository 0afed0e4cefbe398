package RensaTo;

/**
 * The names a tag is known by: the bare name and its prefixed forms.
 */
public class TagNames {
	private final String[] names;

	public TagNames(String... names) {
		this.names = names;
	}

	public boolean contains(String name) {
		for (String n : names)
			if (n.equalsIgnoreCase(name))
				return true;
		return false;
	}

	/** The form the element is written with, or the first name when it uses none of them. */
	public String resolve(TagElement element) {
		for (String n : names)
			if (n.equalsIgnoreCase(element.name))
				return n;
		return names[0];
	}
}
