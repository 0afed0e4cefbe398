package RensaTo;

/**
 * Runs a DML statement through jobs.query (POST {BillingProjectId}/queries with Query,
 * useLegacySql, the default dataset, MaximumBytesBilled and Region); the row carries
 * jobReference_jobId, jobReference_location and AffectedRows (numDmlAffectedRows).
 */
public class DmlJobOp extends JsonResourceOp {

	@Override
	public void execute(Context context) throws DataException {
		this.context = context;
		requireBillingProjectId();
		JsonWriter json = new JsonWriter().beginObject().name("query").value(get("Query"));
		option(json, "useLegacySql", "UseLegacySQL", true);
		json.name("timeoutMs").value(StringUtils.toInt(get("ApiTimeout"), DEFAULT_TIMEOUT_MILLIS));
		writeQueryDataset(get(DATA_PROJECT_ID_KEY), get(BILLING_PROJECT_ID_KEY), get(DATASET_ID_KEY), json);
		option(json, "maximumBytesBilled", "MaximumBytesBilled", false);
		text(json, "location", "Region");
		request("POST", part(get(BILLING_PROJECT_ID_KEY)) + "/queries", json.endObject().toString(), null, null);
	}

	@Override
	protected void finishRow(Properties row, int index, JsonFlattener flat) throws DataException {
		row.set("AffectedRows", row.get("numDmlAffectedRows"));
		track(row);
	}
}
