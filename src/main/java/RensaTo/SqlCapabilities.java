package RensaTo;

/**
 * What SQL the source takes, as the driver's capability list says.
 */
public class SqlCapabilities {
	public static final String criteria = GoogleBigQueryDriverInfo.getCapabilities();
}
