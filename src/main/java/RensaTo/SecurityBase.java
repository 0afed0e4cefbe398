package RensaTo;

/**
 * Base of the security components.
 */
public class SecurityBase
{
	/** The empty data block. */
	public static final byte[] emptyBytes = new byte[0];
	/** The component that owns this one. */
	protected final Object owner;

	protected SecurityBase(Object owner) {
		this.owner = owner;
	}
}
