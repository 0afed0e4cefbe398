package RensaTo;

/**
 * jobs.getQueryResults: GET {BillingProjectId}/queries/{JobId} streams a page of a finished
 * query's rows (MaxResults, PageToken, Region) and hands on the next page's token.
 */
public class JobResultsOp extends RestOp {

	@Override
	public void execute(Context context) throws DataException {
		this.context = context;
		requireBillingProjectId();
		loadConnectionSettings();
		send("GET", part(get(BILLING_PROJECT_ID_KEY)) + "/queries/" + part(get("JobId"))
				+ params("maxResults", "MaxResults", "pageToken", "PageToken", "location", "Region"), null, this);
	}
}
