package RensaTo;

import java.util.ArrayList;

/**
 * Table lookups of the SQL builder over the tables of a FROM item.
 */
public class HandlerRegistry {

	/** Adds the FROM item and every table joined to it, depth first, to the list. */
	public static void resolve(TableRef2 table, ArrayList<TableRef2> tables) {
		tables.add(table);
		for (JoinSpec join : table.getJoins()) resolve(join.getTable(), tables);
	}

	/**
	 * The table whose alias (or name, without alias) is the given one, any case; null when none,
	 * and an error when several tables answer to it.
	 */
	public static TableRef2 find(String alias, ArrayList<TableRef2> tables) throws CodecException {
		TableRef2 found = null;
		for (TableRef2 table : tables) {
			if (!CodecUtils.equalsIgnoreCase(table.getAlias(), alias)) continue;
			if (found != null) throw new CodecException("GoogleBigQuery", "Ambiguous table name [" + alias + "]");
			found = table;
		}
		return found;
	}
}
