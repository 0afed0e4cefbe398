package RensaTo;

/**
 * CREATE TABLE table (column type, ...): tables.insert with the columns' BigQuery types.
 */
public class CreateTableOperation implements DataSource {
	@Override
	public void execute(Context context) throws DataException {
		CreateTableStatement stmt = (CreateTableStatement) ((Query) context.lookup("query")).getStatement();
		Properties props = tableProperties(context, stmt.getTable());
		ItemList<ColumnDefinition> columns = stmt.getColumnDefinitions();
		for (int i = 0; i < columns.size(); i++) {
			props.setAt("ColumnName", columns.get(i).name, i);
			props.setAt("ColumnType", TypeConverter.toBigQueryType(columns.get(i)).typeName, i);
		}
		context.fetch(new CreateTableOp(), props);
	}

	/** The connection's settings for a REST call on the table; an empty project or dataset is the connection's
	 * (DataProjectId, else BillingProjectId). */
	static Properties tableProperties(Context context, TableSpec table) throws DataException {
		Properties props = new Properties();
		GoogleBigQueryConfig.configure(context, props);
		GoogleBigQueryAdoCore.setProjectDefaults(props, null, null);
		GoogleBigQueryAdoCore.applyProjectDefaults(props, table.getCatalog(), table.getSchema(), true);
		props.set("TableId", table.getName());
		return props;
	}
}
