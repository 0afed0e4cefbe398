package RensaTo;

import java.util.Hashtable;
import java.util.List;

/**
 * A column's metadata as bound in a query: the table named by the query's alias, and the options
 * given as name, value pairs (or the column's own).
 */
public class ColumnMetaWrapper extends ColumnMeta {

	@SuppressWarnings("unchecked")
	public ColumnMetaWrapper(ColumnMeta column, String tableAlias, List<String> options) {
		super(column.ordinal, column.catalog, column.schema, tableAlias, column.label, column.name, column.typeName, column.type,
				column.driverType, column.size, column.scale, column.flags[0], column.flags[1], column.flags[2], column.flags[3],
				column.flags[4], column.flags[5], column.flags[6], column.description, column.defaultValue,
				options == null ? column.options : pairs(options));
	}

	private static Hashtable pairs(List<String> options) {
		Hashtable<String, String> table = new Hashtable<String, String>();
		for (int i = 0; i + 1 < options.size(); i += 2) table.put(options.get(i), options.get(i + 1));
		return table;
	}
}
