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
		loadConnectionSettings();
		send("GET", tableUrl() + "/data" + params("maxResults", "MaxResults", "pageToken", "PageToken"), null, this);
	}
}
