package RensaTo;

/**
 * routines.list: GET {DataProjectId}/datasets/{DatasetId}/routines (Filter, PageToken); a row per
 * routine (routineReference_routineId, ...); the list's nextPageToken is on every row as
 * List_nextPageToken.
 */
public class RoutinesListOp extends JsonResourceOp {

	@Override
	public void execute(Context context) throws DataException {
		this.context = context;
		request("GET", datasetUrl("/routines" + params("filter", "Filter", "pageToken", "PageToken")), null, "routines", "List_");
	}
}
