package RensaTo;

/**
 * jobs.insert of a query job: POST {BillingProjectId}/jobs with Query, UseLegacySQL, the
 * default dataset, DestinationTable unless IsDML (with AllowLargeResultSets), priority,
 * UseQueryCache, MaximumBytesBilled and MaximumBillingTier; FixedJobId and Region name the
 * job. The row is the job resource flattened (status_state, status_errorResult_reason, ...)
 * with JobId and Region.
 */
public class InsertJobOp extends JsonResourceOp {

	@Override
	public void execute(Context context) throws DataException {
		this.context = context;
		requireBillingProjectId();
		String project = get(BILLING_PROJECT_ID_KEY);
		JsonWriter json = new JsonWriter().beginObject();
		if (!StringUtils.isNullOrEmpty(get("FixedJobId")) || !StringUtils.isNullOrEmpty(get("Region"))) {
			json.name("jobReference").beginObject().name("projectId").value(project);
			json.name("jobId").value(StringUtils.valueOrDefault(get("FixedJobId"), "job_" + StringUtils.newId()));
			text(json, "location", "Region");
			json.endObject();
		}
		json.name("configuration").beginObject().name("query").beginObject().name("query").value(get("Query"));
		option(json, "useLegacySql", "UseLegacySQL", true);
		writeQueryDataset(get(DATA_PROJECT_ID_KEY), project, get(DATASET_ID_KEY), json);
		String destination = get("DestinationTable");
		if (!StringUtils.toBoolean(get("IsDML"), false) && !StringUtils.isNullOrEmpty(destination)) {
			String[] table = splitTableName(get(DATA_PROJECT_ID_KEY), get(DATASET_ID_KEY), destination, destination.contains(":"));
			writeDestinationTable(table[0], table[1], table[2], json);
			option(json, "allowLargeResults", "AllowLargeResultSets", true);
		}
		text(json, "priority", "priority");
		option(json, "useQueryCache", "UseQueryCache", true);
		option(json, "maximumBytesBilled", "MaximumBytesBilled", false);
		option(json, "maximumBillingTier", "MaximumBillingTier", false);
		json.endObject().endObject().endObject();
		request("POST", part(project) + "/jobs", json.toString(), null, null);
	}

	@Override
	protected void finishRow(Properties row, int index, JsonFlattener flat) throws DataException {
		row.set("JobId", row.get("jobReference_jobId"));
		row.set("Region", row.get("jobReference_location"));
		track(row);
	}
}
