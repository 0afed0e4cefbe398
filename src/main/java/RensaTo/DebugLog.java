package RensaTo;

/**
 * Traces the statements the engine runs to standard error when the system property
 * RensaTo.debug is true.
 */
public class DebugLog {
	public static boolean enabled = Boolean.getBoolean("RensaTo.debug");

	public static void log(String text) {
		if (enabled)
			System.err.println(text);
	}

	public static void logResult(Exception error, StatementContext result) {
		if (enabled)
			log(error != null ? "*** Failed: " + StringUtils.errorMessage(error) : "*** Result columns: " + (result == null ? 0 : result.getColumnCount()));
	}
}
