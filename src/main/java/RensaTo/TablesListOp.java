package RensaTo;

/**
 * tables.list: GET {DataProjectId}/datasets/{DatasetId}/tables (PageToken, MaxResults); a row per table
 * (tableReference_tableId, type, view_useLegacySql, ...); the list's nextPageToken is on every
 * row as List_nextPageToken.
 */
public class TablesListOp extends JsonResourceOp {

	@Override
	public void execute(Context context) throws DataException {
		this.context = context;
		request("GET", datasetUrl("/tables" + params("pageToken", "PageToken", "maxResults", "MaxResults")), null, "tables", "List_");
	}
}
