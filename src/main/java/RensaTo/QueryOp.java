package RensaTo;

/**
 * jobs.query: POST {BillingProjectId}/queries runs Query and streams the columns and the first
 * page of rows; the next page's token goes to the PAGEPROVIDER as "jobId|pageToken|location|".
 * Reads UseLegacySQL, MaxResults, ApiTimeout (ms), DataProjectId, DatasetId, UseQueryCache,
 * MaximumBytesBilled and Region when set.
 */
public class QueryOp extends RestOp {

	@Override
	public void execute(Context context) throws DataException {
		this.context = context;
		requireBillingProjectId();
		loadConnectionSettings();
		JsonWriter json = new JsonWriter().beginObject().name("query").value(get("Query"));
		option(json, "useLegacySql", "UseLegacySQL", true);
		option(json, "maxResults", "MaxResults", false);
		json.name("timeoutMs").value(StringUtils.toInt(get("ApiTimeout"), DEFAULT_TIMEOUT_MILLIS));
		writeQueryDataset(get(DATA_PROJECT_ID_KEY), get(BILLING_PROJECT_ID_KEY), get(DATASET_ID_KEY), json);
		option(json, "useQueryCache", "UseQueryCache", true);
		option(json, "maximumBytesBilled", "MaximumBytesBilled", false);
		text(json, "location", "Region");
		send("POST", part(get(BILLING_PROJECT_ID_KEY)) + "/queries", json.endObject().toString(), this);
	}
}
