package RensaTo;

/**
 * projects.list: GET projects (PageToken, MaxResults); a row per project (projectReference_projectId, ...);
 * the list's nextPageToken is on every row as List_nextPageToken.
 */
public class ProjectsListOp extends JsonResourceOp {

	@Override
	public void execute(Context context) throws DataException {
		this.context = context;
		request("GET", BASE_URL.substring(0, BASE_URL.length() - 1) + params("pageToken", "PageToken", "maxResults", "MaxResults"), null, "projects", "List_");
	}
}
