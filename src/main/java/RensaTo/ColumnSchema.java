package RensaTo;

import java.util.Hashtable;

/**
 * A column's description: its name and its options ("other:dataType", "other:mode"...), with the
 * parts a copy carries over. A filter column is one a bulk UPDATE or DELETE matches rows on.
 */
public interface ColumnSchema {
	String getName();

	String getOption(String name);

	default String getProperty(String name) {
		return getOption(name);
	}

	String getCatalog();

	String getSchemaName();

	String getTableName();

	int getColumnType();

	String getLabel();

	String getDataType();

	int getSqlType();

	int getDecimalDigits();

	boolean getNullable();

	String getRemarks();

	Object getDefault();

	int getOrdinalPosition();

	boolean isAutoIncrement();

	boolean isGenerated();

	String getSourceType();

	boolean[] getFlags();

	boolean isFilter();

	String getCollation();

	Hashtable getExtra();

	String getComment();

	/**
	 * A copy of the column (a ColumnMeta) with the parts given: the flags fill what the named
	 * ones leave, the extra table holds the options, the size stays the column's. The source type
	 * and collation come from the options.
	 */
	static ColumnSchema copyWith(ColumnSchema column, String catalog, String schemaName, String tableName, int columnType,
			String label, String name, String dataType, int sqlType, int decimalDigits, boolean nullable, String remarks,
			Object defaultValue, int ordinal, boolean autoIncrement, boolean generated, String sourceType, boolean[] flags,
			boolean filter, String collation, Hashtable extra, String comment) {
		int size = column instanceof ColumnMeta ? ((ColumnMeta) column).getPrecision() : 0;
		return new ColumnMeta(ordinal, catalog, schemaName, tableName, label, name, dataType, sqlType, columnType, size,
				decimalDigits, autoIncrement, generated, flags[2], nullable, flags[4], flags[5], filter, remarks,
				defaultValue, extra);
	}
}
