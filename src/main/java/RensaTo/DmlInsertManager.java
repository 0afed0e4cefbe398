package RensaTo;

import java.util.Hashtable;

/**
 * InsertMode=DML: the rows become one INSERT INTO table (columns) VALUES (...), ... that the
 * statement converter writes, each value typed by the target's schema, run as a query job. The rows
 * go to the table of the settings (DataProjectId, DatasetId, TableId); the target item names the
 * table whose schema types them, taken from the table cache or asked of the service.
 */
public class DmlInsertManager extends BaseInsertManager {
	private final QueryItem target;
	private final Hashtable<String, TableInfo> tableCache;

	public DmlInsertManager(Context context, Properties properties, BulkRows rows, QueryItem target,
			Hashtable<String, TableInfo> tableCache) {
		super(context, properties, rows);
		this.target = target;
		this.tableCache = tableCache;
	}

	@Override
	public void upload(BulkReader reader, int[] indexes, ColumnMeta[] columns) throws CodecException {
		prepare();
		String[] name = QueryResponseHandler.splitTableName(parameters.get("DataProjectId"), parameters.get("DatasetId"),
				parameters.get("TableId"), false);
		TableSpec table = new TableSpec(name[0], name[1], name[2]);
		TableInfo schema = tableCache == null ? null : tableCache.get(target.getName().toLowerCase());
		if (schema == null)
			schema = new TableInfo(new TableSchemaReader((Connection) context.lookup("connection"))
					.getTableSchema(target.getProject(), target.getDataset(), target.getTableRef().getTable()));
		Hashtable<String, TableInfo> metadata = new Hashtable<>();
		metadata.put(table.getFullName().toLowerCase(), schema);
		ExpressionList<Column> names = new ExpressionList<>();
		SelectQuery select = new SelectQuery();
		for (ColumnMeta column : columns) {
			names.add(new SimpleColumn(column.getName()));
			select.getItems().add(new SimpleColumn(column.getName()));
		}
		int[] count = { 0 };
		// The converter finds a value by its column's name; the name's column gives the index.
		RowReader data = new RowReader() {
			public boolean next() {
				return reader.next() && ++count[0] > 0;
			}

			public int indexOf(String column) {
				for (int i = 0; i < columns.length; i++)
					if (columns[i].getName().equalsIgnoreCase(column))
						return indexes[i];
				return -1;
			}

			public boolean hasValue(int column) {
				return reader.hasValue(column);
			}

			public String getString(int column) {
				return reader.getString(column);
			}

			public byte[] getBytes(int column) {
				return reader.getBytes(column);
			}
		};
		GoogleBigQueryStatementConverter converter = new GoogleBigQueryStatementConverter(SqlWriter.create("MySQL"));
		converter.setTableMetadata(metadata);
		converter.setRowData(data);
		String affected = "0";
		try {
			converter.convert(new InsertSelectStatement(table, names, select));
			converter.rethrowPendingError();
			if (count[0] > 0) {
				parameters.set("Query", converter.getSql());
				parameters.set("UseLegacySQL", "false");
				Properties result = context.execute(new DmlJobOp(), parameters)[0];
				affected = StringUtils.valueOrDefault(result.get("AffectedRows"), "" + count[0]);
				report(count[0], null, result.get("jobReference_jobId"), result.get("jobReference_location"));
			}
		} catch (DataException e) {
			report(count[0], StringUtils.getMessage(e), "", "");
		} catch (Exception e) {
			throw new CodecException("GoogleBigQuery", "Could not write the rows as INSERT: " + StringUtils.getMessage(e), e);
		}
		if (outputResults)
			context.setOutput("@affectedrows", affected);
	}
}
