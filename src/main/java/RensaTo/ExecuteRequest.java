package RensaTo;

/**
 * Runs Query as a standard SQL query job (jobs.insert) and waits for it (jobs.get every
 * PollingInterval seconds, up to Timeout): commits the job as inserted, then the finished job with
 * AffectedRows (statistics_query_numDmlAffectedRows). A job that fails throws its error.
 */
public class ExecuteRequest extends JsonResourceOp {
	private Properties inserted;

	@Override
	public void execute(Context context) throws DataException {
		this.context = context;
		requireBillingProjectId();
		JsonWriter json = new JsonWriter().beginObject().name("jobReference").beginObject().name("projectId").value(get(BILLING_PROJECT_ID_KEY));
		text(json, "location", "Region");
		json.endObject().name("configuration").beginObject().name("query").beginObject().name("query").value(get("Query"))
				.name("useLegacySql").value(false);
		writeQueryDataset(get(DATA_PROJECT_ID_KEY), get(BILLING_PROJECT_ID_KEY), get(DATASET_ID_KEY), json);
		request("POST", part(get(BILLING_PROJECT_ID_KEY)) + "/jobs", json.endObject().endObject().endObject().toString(), null, null);
		Properties props = new Properties();
		props.merge(context.getProperties());
		props.set("JobId", inserted.get("jobReference_jobId"));
		props.set("Region", inserted.get("jobReference_location"));
		int timeout = StringUtils.toInt(get("Timeout"), 0);
		Properties job = waitForJob(context, props, StringUtils.toInt(get("PollingInterval"), 1), timeout);
		if (job == null)
			throw new DataException("GoogleBigQuery", "Job " + props.get("JobId") + " did not finish within " + timeout + " seconds.");
		if (!StringUtils.isEmpty(job.get("status_errorResult_message")))
			throw new DataException("GoogleBigQuery", job.get("status_errorResult_message"));
		job.set("AffectedRows", job.get("statistics_query_numDmlAffectedRows"));
		context.getCurrentRow().copyFrom(job);
		context.commitRow();
	}

	@Override
	protected void finishRow(Properties row, int index, JsonFlattener flat) throws DataException {
		inserted = new Properties();
		inserted.copyFrom(row);
		track(row);
	}

	/**
	 * Looks at the job of JobId and Region (jobs.get) every pollSeconds until it is DONE, for at most
	 * timeoutSeconds (0: no limit); the job's last row, or null when time ran out.
	 */
	static Properties waitForJob(Context context, Properties props, int pollSeconds, int timeoutSeconds) throws DataException {
		long end = System.currentTimeMillis() + timeoutSeconds * 1000L;
		while (true) {
			Properties[] rows = context.fetch(new JobsGetOp(), props);
			if (rows.length > 0 && "DONE".equalsIgnoreCase(rows[0].get("status_state")))
				return rows[0];
			if (timeoutSeconds > 0 && System.currentTimeMillis() >= end)
				return null;
			GoogleBigQueryAdoCore.spinFor(props, Math.max(pollSeconds, 1) * 1000);
		}
	}
}
