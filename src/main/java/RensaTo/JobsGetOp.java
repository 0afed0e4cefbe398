package RensaTo;

/**
 * jobs.get: GET {BillingProjectId}/jobs/{JobId}?location={Region}; the row is the job resource
 * flattened (status_state, status_errorResult_*, statistics_query_statementType,
 * configuration_query_destinationTable_*, ...).
 */
public class JobsGetOp extends JsonResourceOp {

	@Override
	public void execute(Context context) throws DataException {
		this.context = context;
		request("GET", jobUrl(""), null, null, null);
	}
}
