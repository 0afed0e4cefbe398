package RensaTo;

/**
 * Carries an ArchiveException out of the MIME message's methods; the cause is the original error.
 */
public class UncheckedArchiveException extends RuntimeException
{
	public UncheckedArchiveException(ArchiveException cause)
	{
		super(cause.getMessage(), cause);
	}
}
