package RensaTo;

/**
 * jobs.cancel: POST {BillingProjectId}/jobs/{JobId}/cancel?location={Region}; the row is the
 * response flattened (job_status_state, ...).
 */
public class JobsCancelOp extends JsonResourceOp {

	@Override
	public void execute(Context context) throws DataException {
		this.context = context;
		request("POST", jobUrl("/cancel"), null, null, null);
	}
}
