package RensaTo;

/**
 * datasets.list: GET {DataProjectId}/datasets (All, PageToken); a row per dataset
 * (datasetReference_datasetId, location, ...); the list's nextPageToken is on every row as
 * List_nextPageToken.
 */
public class DatasetsListOp extends JsonResourceOp {

	@Override
	public void execute(Context context) throws DataException {
		this.context = context;
		requireDataProjectId();
		request("GET", part(get(DATA_PROJECT_ID_KEY)) + "/datasets" + params("all", "All", "pageToken", "PageToken", "maxResults", "MaxResults"), null, "datasets", "List_");
	}
}
