package RensaTo;

/**
 * The registry's SYSKEYCOLUMNS operation (sys_keycolumns): a row per key column of each table, the
 * columns sys_tablecolumns reports as IsKey (PrimaryKeyIdentifiers). No foreign keys are known, so
 * IsForeignKey is false and the Referenced* and ForeignKeyName columns are empty.
 */
public class SysKeyColumnsOperation extends SysTableColumnsOperation {
	@Override
	protected String[] columns() {
		return new String[] { "CatalogName", "SchemaName", "TableName", "ColumnName", "IsKey#boolean", "IsForeignKey#boolean", "ReferencedCatalogName",
				"ReferencedSchemaName", "ReferencedTableName", "ReferencedColumnName", "ForeignKeyName" };
	}

	/** A row of sys_tablecolumns (IsKey its 14th value) when it is a key column. */
	@Override
	protected void row(Object... values) throws DataException {
		if (Boolean.TRUE.equals(values[13]))
			super.row(values[0], values[1], values[2], values[3], true, false, null, null, null, null, null);
	}
}
