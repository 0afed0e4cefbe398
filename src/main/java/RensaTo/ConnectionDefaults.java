package RensaTo;

/**
 * Applies the connection's settings to an operation's properties (GoogleBigQueryConfig.configure).
 */
public class ConnectionDefaults {
	public static void apply(Context context, Properties props) throws CodecException {
		GoogleBigQueryConfig.configure(context, props);
	}
}
