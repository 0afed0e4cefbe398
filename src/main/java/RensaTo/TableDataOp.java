package RensaTo;

/**
 * tabledata.list: GET {DataProjectId}/datasets/{DatasetId}/tables/{TableId}/data streams a
 * page of a table's rows (MaxResults, PageToken); the columns come from FieldSchemaMeta, as the
 * response has no schema. TableId may be "dataset.table" or "project.dataset.table".
 */
public class TableDataOp extends RestOp {

	@Override
	public void execute(Context context) throws DataException {
		this.context = context;
		requireDataProjectId();
		loadConnectionSettings();
		String[] table = splitTableName(get(DATA_PROJECT_ID_KEY), get(DATASET_ID_KEY), get(TABLE_ID_KEY), false);
		send("GET", part(table[0]) + "/datasets/" + part(table[1]) + "/tables/" + part(table[2]) + "/data"
				+ params("maxResults", "MaxResults", "pageToken", "PageToken"), null, this);
	}
}
