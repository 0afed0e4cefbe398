package RensaTo;

/**
 * Base of the security components.
 */
public class SecurityBase
{
	/** The empty data block. */
	public static final byte[] emptyBytes = new byte[0];
}
