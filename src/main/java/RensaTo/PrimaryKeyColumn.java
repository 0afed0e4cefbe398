package RensaTo;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A primary key column of a table: named for it in PrimaryKeyIdentifiers ("table=col1,col2;*=id"),
 * else a column its schema marks as a key.
 */
public class PrimaryKeyColumn {
	private final String name;

	public PrimaryKeyColumn(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The key columns of a table: what Connection.getPrimaryKeys gives. */
	public static PrimaryKeyColumn[] of(Connection connection, String project, String dataset, String table) throws DataException {
		TableKey key = new TableKey(project, dataset);
		key.setPrimaryKeyIdentifiers(connection.getSetting("PrimaryKeyIdentifiers"));
		ArrayList<String> names = new ArrayList<>(Arrays.asList(key.getKeyColumns(table)));
		names.removeIf(String::isEmpty);
		if (names.isEmpty())
			for (ColumnMeta column : connection.getTableColumns(project, dataset, table))
				if (column.isKey())
					names.add(column.getName());
		PrimaryKeyColumn[] keys = new PrimaryKeyColumn[names.size()];
		for (int i = 0; i < keys.length; i++)
			keys[i] = new PrimaryKeyColumn(names.get(i));
		return keys;
	}
}
