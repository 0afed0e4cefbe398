package RensaTo;

/**
 * Checks on statement text and queries.
 */
public class QueryUtils {
	public static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** True when the text names a local temporary table: t#TEMP, the rows a bulk statement stages. */
	public static boolean isTempTableName(String text) {
		return text != null && text.trim().toUpperCase().endsWith("#TEMP");
	}

	/** One named table in FROM, with nothing joined to it. */
	public static boolean isSingleTable(SelectQuery select) {
		return select.getFromTables().size() == 1 && !select.getTable().isJoined() && !select.getTable().isSubquery();
	}
}
