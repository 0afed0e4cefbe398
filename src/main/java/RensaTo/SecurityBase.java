package RensaTo;

/**
 * Base of the security components.
 */
public class SecurityBase
{
	/** The empty data block. */
	public static final byte[] emptyBytes = new byte[0];
	/** FIPS compliance mode: refuses RC4 and the OpenSSH key derivation. */
	public static boolean useFipsApi = false;
	/** The component that owns this one. */
	protected final Object owner;

	protected SecurityBase(Object owner) {
		this.owner = owner;
	}
}
