package RensaTo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the OData writers of rows: columnMap holds, by lower-cased column name, the name and
 * the Edm type each column is written with.
 */
public abstract class ODataEntityWriter extends ODataDocumentWriter {
	/** The name and Edm type a column is written with. */
	public static class ColumnInfo {
		public final String alias;
		public final String type;

		public ColumnInfo(String alias, String type) {
			this.alias = alias;
			this.type = type;
		}
	}

	protected Map<String, ColumnInfo> columnMap = new LinkedHashMap<String, ColumnInfo>();
}
