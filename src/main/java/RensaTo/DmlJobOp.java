package RensaTo;

/**
 * Runs a DML statement through jobs.query (POST {BillingProjectId}/queries, the body as
 * QueryOp's); the row is the response flattened, with jobReference_jobId, jobReference_location
 * and AffectedRows (numDmlAffectedRows).
 */
public class DmlJobOp extends JsonResourceOp {

	@Override
	public void execute(Context context) throws DataException {
		this.context = context;
		requireBillingProjectId();
		request("POST", part(get(BILLING_PROJECT_ID_KEY)) + "/queries", queryBody(), null, null);
	}

	@Override
	protected void finishRow(Properties row, int index, JsonFlattener flat) throws DataException {
		row.set("AffectedRows", row.get("numDmlAffectedRows"));
		track(row);
	}
}
