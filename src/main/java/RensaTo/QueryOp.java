package RensaTo;

/**
 * jobs.query: POST {BillingProjectId}/queries runs Query and streams the columns and the first
 * page of rows; the next page's token goes to the PAGEPROVIDER as "jobId|pageToken|location|".
 * The body: RestOp.queryBody. With PreferAsync a page token (more rows than MaxResults) fails
 * the read as a query that did not complete, so the caller reads the job's table instead.
 */
public class QueryOp extends RestOp {

	@Override
	public void execute(Context context) throws DataException {
		this.context = context;
		requireBillingProjectId();
		loadConnectionSettings();
		deferRows = StringUtils.toBoolean(get("PreferAsync"), false);
		send("POST", part(get(BILLING_PROJECT_ID_KEY)) + "/queries", queryBody(), this);
	}
}
