package RensaTo;

import java.sql.Types;

/** The java.sql.Types code of a column: its metadata's, else VARCHAR. */
public class TypeRegistry {
	public int sqlTypeOf(ColumnMeta meta) {
		return meta == null ? Types.VARCHAR : meta.getType();
	}
}
