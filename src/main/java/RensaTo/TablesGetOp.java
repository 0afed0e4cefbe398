package RensaTo;

/**
 * tables.get: GET {DataProjectId}/datasets/{DatasetId}/tables/{TableId}. Each field of the
 * schema is a row (name, type, mode, description, ...), nested fields after their record with
 * ColumnName "record.field"; the table's own values (type, location, timePartitioning_*, ...)
 * come on every row with the prefix Table_.
 */
public class TablesGetOp extends JsonResourceOp {

	@Override
	public void execute(Context context) throws DataException {
		this.context = context;
		request("GET", tableUrl(), null, "schema_fields", "Table_");
	}

	@Override
	protected void finishRow(Properties row, int index, JsonFlattener flat) throws DataException {
		int parent = flat.parents.get(index);
		String name = row.get("name");
		row.set("ColumnName", parent < 0 ? name : flat.rows.get(parent).get("ColumnName") + "." + name);
		flat.rows.get(index).set("ColumnName", row.get("ColumnName"));
	}
}
