package RensaTo;

import java.util.Hashtable;

/**
 * A column of a table's metadata: position, table names, name, type (java.sql.Types), size,
 * flags, description, default and options such as "other:dataType", "other:mode",
 * "other:timestamp", "other:arraychild" and "other:partitionFilterReq". The last flag marks a key
 * column.
 */
public class ColumnMeta implements ColumnSchema {
	protected final int ordinal;
	protected final String catalog;
	protected final String schema;
	protected final String table;
	protected final String label;
	protected final String name;
	protected final String typeName;
	protected final int type;
	protected final int driverType;
	protected final int size;
	protected final int scale;
	protected final boolean[] flags;
	protected final String description;
	protected final Object defaultValue;
	protected final Hashtable options;

	public ColumnMeta(int ordinal, String catalog, String schema, String table, String label, String name,
			String typeName, int type, int driverType, int size, int scale, boolean f1, boolean f2, boolean f3,
			boolean f4, boolean f5, boolean f6, boolean key, String description, Object defaultValue, Hashtable options) {
		this.ordinal = ordinal;
		this.catalog = catalog;
		this.schema = schema;
		this.table = table;
		this.label = label;
		this.name = name;
		this.typeName = typeName;
		this.type = type;
		this.driverType = driverType;
		this.size = size;
		this.scale = scale;
		this.flags = new boolean[] { f1, f2, f3, f4, f5, f6, key };
		this.description = description;
		this.defaultValue = defaultValue;
		this.options = options == null ? new Hashtable() : options;
	}

	@Override
	public String getName() {
		return name;
	}

	/** The java.sql.Types code. */
	public int getType() {
		return type;
	}

	@Override
	public String getOption(String key) {
		Object value = options.get(key);
		return value == null ? null : value.toString();
	}

	public String getDescription() {
		return description;
	}

	public boolean isKey() {
		return flags[6];
	}
}
