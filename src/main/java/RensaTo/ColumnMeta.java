/*
 * Holds one table column's metadata in final fields. A column is built either directly or by
 * fromSchemaRow from an operation's schema row. The seven boolean flags sit in one array in
 * constructor order, and the accessors read fixed slots: 0 auto-increment, 1 generated, 3
 * nullable, 6 key. Options live in a Hashtable and are read back as text.
 */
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
	/**
	 * Kept apart from type: getColumnType returns this value, while getType and getSqlType return
	 * type.
	 */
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
		// A null options table becomes an empty one, so getOption and getExtra always work on a
		// table.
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
		// Values that are not strings come back through toString; a missing key gives null.
		return value == null ? null : value.toString();
	}

	public String getDescription() {
		return description;
	}

	public boolean isKey() {
		return flags[6];
	}

	public int getSqlType() {
		return type;
	}

	/** The service's type name (other:dataType) where known, else the column's type name. */
	public String getTypeName() {
		String dataType = getOption("other:dataType");
		return dataType != null ? dataType : typeName;
	}

	public int getPrecision() {
		return size;
	}

	public int getScale() {
		return scale;
	}

	public boolean isNullable() {
		return flags[3];
	}

	public String getTableName() {
		return table;
	}

	/**
	 * The column a schema row of an operation describes (ColumnName, TableName, DataTypeName,
	 * Precision, Scale, Required, IsKey, Description and the other:* options).
	 */
	public static ColumnMeta fromSchemaRow(Properties row) {
		// A missing or empty DataTypeName counts as "string"; lower-casing lets "Long" match
		// "long", and any name not listed, "string" included, maps to VARCHAR.
		String dataTypeName = CodecUtils.valueOrDefault(row.get("DataTypeName"), "string").toLowerCase();
		int type;
		switch (dataTypeName) {
		case "long": type = java.sql.Types.BIGINT; break;
		case "int": type = java.sql.Types.INTEGER; break;
		case "double": type = java.sql.Types.DOUBLE; break;
		case "boolean": type = java.sql.Types.BOOLEAN; break;
		case "datetime": type = java.sql.Types.TIMESTAMP; break;
		case "date": type = java.sql.Types.DATE; break;
		case "time": type = java.sql.Types.TIME; break;
		case "decimal": type = java.sql.Types.DECIMAL; break;
		case "binary-base64": type = java.sql.Types.BINARY; break;
		default: type = java.sql.Types.VARCHAR;
		}
		Hashtable options = new Hashtable();
		// Copies only the keys that start with "other:" in any case and have a non-null value.
		for (String key : row.keys())
			if (key.toLowerCase().startsWith("other:") && row.get(key) != null)
				options.put(key, row.get(key));
		// For example, Required "yes" makes required true, which sets flag slot 2 true and slot 3
		// false, so isNullable returns false; text that is not a boolean gives false.
		boolean required = CodecUtils.toBoolean(row.get("Required"), false);
		// The ordinal is -1, catalog and schema are "", and the default is null. Label and name
		// both come from ColumnName. IsReadOnly fills slot 1, which isGenerated reads, and slot 4
		// is always true. Precision or Scale text that is not an integer becomes 0.
		return new ColumnMeta(-1, "", "", row.get("TableName"), row.get("ColumnName"), row.get("ColumnName"), dataTypeName,
				type, type, CodecUtils.toInt(row.get("Precision"), 0), CodecUtils.toInt(row.get("Scale"), 0), false,
				CodecUtils.toBoolean(row.get("IsReadOnly"), false), required, !required, true, false,
				CodecUtils.toBoolean(row.get("IsKey"), false), row.get("Description"), null, options);
	}

	// The parts of ColumnSchema a copy carries over.
	public String getCatalog() { return catalog; }

	public String getSchemaName() { return schema; }

	public int getColumnType() { return driverType; }

	public String getLabel() { return label; }

	public String getDataType() { return typeName; }

	public int getDecimalDigits() { return scale; }

	public boolean getNullable() { return flags[3]; }

	public String getRemarks() { return description; }

	public Object getDefault() { return defaultValue; }

	public int getOrdinalPosition() { return ordinal; }

	public boolean isAutoIncrement() { return flags[0]; }

	public boolean isGenerated() { return flags[1]; }

	/**
	 * Null when the row or the caller gave no other:dataType option.
	 */
	public String getSourceType() { return getOption("other:dataType"); }

	/**
	 * A clone, so a caller changing the array leaves this column's flags as they were.
	 */
	public boolean[] getFlags() { return flags.clone(); }

	/** The key flag: a column a bulk UPDATE or DELETE matches rows on. */
	public boolean isFilter() { return flags[6]; }

	/**
	 * Always null; no collation is kept.
	 */
	public String getCollation() { return null; }

	public Hashtable getExtra() { return options; }

	public String getComment() { return description; }
}
