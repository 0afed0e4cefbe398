package RensaTo;

/**
 * Names the provider whose operations a connection chain runs, by the prefix of their registry
 * names.
 */
public class ProviderDescriptor {
	public static final String OPERATION_PREFIX = "RSSBUS.GOOGLEBIGQUERYADOOPS.";
	private final String prefix;

	public ProviderDescriptor(String prefix) {
		this.prefix = prefix;
	}

	/** The registry name of an operation: a short name such as "SYSDATA" gets the provider's prefix. */
	public String qualify(String operation) {
		String name = operation.toUpperCase();
		return name.contains(".") ? name : prefix + name;
	}
}
