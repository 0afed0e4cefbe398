package RensaTo;

/**
 * The table types of TableTypeProvider as SQL lists: those of tables and those of views
 * ('TABLE', 'VIEW').
 */
public class TableTypes extends TableTypeProvider {
	public String forTables() {
		return list(getTableTypeNames());
	}

	public String forViews() {
		return list(getViewTypeNames());
	}

	private static String list(String[] types) {
		StringBuilder b = new StringBuilder();
		for (String t : types)
			b.append(b.length() == 0 ? "'" : ", '").append(t.replace("'", "''")).append("'");
		return b.toString();
	}
}
