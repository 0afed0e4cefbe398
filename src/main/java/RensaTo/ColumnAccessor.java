/*
 * Adapts a ColumnItem to ColumnInfo, reading names from the item and its table and turning its
 * metadata into an SQL type through the TypeRegistry.
 */
package RensaTo;

/** Reads a column node as a result column: its name, type and table. */
public class ColumnAccessor implements ColumnInfo {
	private final ColumnItem column;
	private final TypeRegistry types;

	public ColumnAccessor(ColumnItem column, TypeRegistry types) {
		this.column = column;
		this.types = types;
	}

	public ColumnItem getColumn() {
		return column;
	}

	public short getType() {
		// Only a ColumnBase carries metadata; any other item passes null to the registry. The
		// registry's int result is narrowed to short.
		return (short) types.sqlTypeOf(column instanceof ColumnBase ? ((ColumnBase) column).getMeta() : null);
	}

	public String getName() {
		return column.getName();
	}

	public String getLabel() {
		return column.getAlias();
	}

	public String getSchema() {
		// Null when the item has no table.
		return column.getTable() == null ? null : column.getTable().getSchema();
	}

	public String getTable() {
		return column.getTableName();
	}

	public String getCatalog() {
		return column.getTable() == null ? null : column.getTable().getCatalog();
	}
}
