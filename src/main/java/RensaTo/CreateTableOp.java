package RensaTo;

/**
 * tables.insert: POST {DataProjectId}/datasets/{DatasetId}/tables for TableId with the columns
 * ColumnName#i of type ColumnType#i and ExpirationTime (epoch ms) when set. The row is the table.
 */
public class CreateTableOp extends JsonResourceOp {

	@Override
	public void execute(Context context) throws DataException {
		this.context = context;
		JsonWriter json = new JsonWriter().beginObject().name("tableReference").beginObject().name("projectId").value(get(DATA_PROJECT_ID_KEY))
				.name("datasetId").value(get(DATASET_ID_KEY)).name("tableId").value(get(TABLE_ID_KEY)).endObject();
		json.name("schema").beginObject().name("fields").beginArray();
		for (int i = 0; i < context.getCount("ColumnName"); i++)
			json.beginObject().name("name").value(context.getItem("ColumnName", i)).name("type").value(context.getItem("ColumnType", i)).endObject();
		json.endArray().endObject();
		text(json, "expirationTime", "ExpirationTime");
		request("POST", datasetUrl("/tables"), json.endObject().toString(), null, null);
	}
}
