package RensaTo;

import java.util.ArrayList;

/**
 * The googlebigqueryPartitionsList operation: a row per partitioned table of DatasetId (or just
 * TableId), read with tables.get: Id, ProjectId, DatasetId, TableName, ColumnName (the field, or
 * _PARTITIONTIME when partitioned by ingestion time), ColumnType, Kind (DAY, HOUR, MONTH, YEAR or
 * RANGE) and RequireFilter.
 */
public class PartitionsListOp implements DataSource {

	@Override
	public void execute(Context context) throws DataException {
		Properties props = new Properties();
		props.merge(context.getProperties());
		ArrayList<String> tables = new ArrayList<>();
		if (!StringUtils.isEmpty(props.get("TableId")))
			tables.add(props.get("TableId"));
		else {
			Properties list = new Properties();
			list.merge(props);
			for (NamedEntry table : GoogleBigQueryAdoCore.listTables(context, list, props.get("DataProjectId"), props.get("DatasetId"), true, false))
				tables.add(table.name);
		}
		for (String table : tables) {
			props.set("TableId", table);
			Properties[] fields = context.fetch(new TablesGetOp(), props);
			if (fields.length == 0)
				continue;
			Properties t = fields[0];
			String kind = t.get("Table_timePartitioning_type");
			String column = t.get(kind != null ? "Table_timePartitioning_field" : "Table_rangePartitioning_field");
			if (kind == null && column == null)
				continue;
			String type = kind == null ? null : "TIMESTAMP";
			for (Properties f : fields)
				if (f.get("ColumnName").equalsIgnoreCase(StringUtils.valueOrDefault(column, "")))
					type = f.get("type");
			Properties row = context.newRow();
			row.set("Id", t.get("Table_id"));
			row.set("ProjectId", t.get("Table_tableReference_projectId"));
			row.set("DatasetId", t.get("Table_tableReference_datasetId"));
			row.set("TableName", t.get("Table_tableReference_tableId"));
			if (finishRow(row, t, StringUtils.valueOrDefault(column, "_PARTITIONTIME"), type, kind == null ? "RANGE" : kind))
				context.commitRow();
		}
	}

	/** Completes the row of a partitioned table; false leaves it out. */
	protected boolean finishRow(Properties row, Properties table, String column, String type, String kind) {
		row.set("ColumnName", column);
		row.set("ColumnType", type);
		row.set("Kind", kind);
		row.set("RequireFilter", StringUtils.valueOrDefault(table.get("Table_requirePartitionFilter"), "false"));
		return true;
	}
}
