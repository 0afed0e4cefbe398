/*
 * Copies the four general settings from the connection into an operation's properties, and decides
 * whether query passthrough applies; neither method keeps any state.
 */
package RensaTo;

/**
 * Settings of the connection that every operation reads, beside the BigQuery ones that
 * GoogleBigQueryConfig copies.
 */
public class CommonSettings {
	private static final String[] GENERAL_SETTINGS = { "Timeout", "Verbosity", "QueryPassthrough", "ServiceRoot" };

	public static void copyTo(Properties config, ConnectionSettings settings) {
		for (String name : GENERAL_SETTINGS) {
			String value = settings.getProperty(name);
			// A blank setting is skipped, so the property keeps whatever value config already
			// holds.
			if (!CodecUtils.isBlank(value))
				config.setProperty(name, value);
		}
	}

	public static boolean isQueryPassthrough(Context context) {
		Object connection = context.lookup("connection");
		// On when the registered connection says so, else when the context's own QueryPassthrough
		// property reads as true; off when neither holds.
		return connection instanceof ConnectionSettings && ((ConnectionSettings) connection).isQueryPassthrough()
				|| CodecUtils.toBoolean(context.getValue("QueryPassthrough"), false);
	}
}
