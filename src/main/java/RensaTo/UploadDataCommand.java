package RensaTo;

/**
 * A load job (jobs.insert, configuration.load) appending newline-delimited JSON rows to TableId
 * (in DataProjectId and DatasetId): read from the GCS object SourceUri when set, else sent along
 * as UploadData in a multipart media upload (POST https://bigquery.googleapis.com/upload/bigquery/
 * v2/projects/{BillingProjectId}/jobs?uploadType=multipart; FixedMimeDelimiter fixes the boundary).
 * The row is the job, with JobId and Region (its location).
 */
public class UploadDataCommand extends JsonResourceOp {
	private String boundary;

	@Override
	public void execute(Context context) throws DataException {
		this.context = context;
		requireBillingProjectId();
		requireDataProjectId();
		String[] table = splitTableName(get(DATA_PROJECT_ID_KEY), get(DATASET_ID_KEY), get(TABLE_ID_KEY), false);
		JsonWriter json = new JsonWriter().beginObject().name("jobReference").beginObject().name("projectId").value(get(BILLING_PROJECT_ID_KEY));
		text(json, "location", "Region");
		json.endObject().name("configuration").beginObject().name("load").beginObject();
		writeDestinationTable(table[0], table[1], table[2], json);
		json.name("sourceFormat").value("NEWLINE_DELIMITED_JSON").name("writeDisposition").value("WRITE_APPEND");
		String uri = get("SourceUri");
		if (!StringUtils.isEmpty(uri))
			json.name("sourceUris").beginArray().value(uri).endArray();
		String job = json.endObject().endObject().endObject().toString();
		if (!StringUtils.isEmpty(uri)) {
			request("POST", part(get(BILLING_PROJECT_ID_KEY)) + "/jobs", job, null, null);
			return;
		}
		boundary = StringUtils.valueOrDefault(get("FixedMimeDelimiter"), "batch_" + StringUtils.newId());
		String body = "--" + boundary + "\r\nContent-Type: application/json; charset=UTF-8\r\n\r\n" + job + "\r\n--" + boundary
				+ "\r\nContent-Type: application/octet-stream\r\n\r\n" + StringUtils.valueOrDefault(get("UploadData"), "") + "\r\n--"
				+ boundary + "--\r\n";
		request("POST", "https://bigquery.googleapis.com/upload/bigquery/v2/projects/" + part(get(BILLING_PROJECT_ID_KEY))
				+ "/jobs?uploadType=multipart", body, null, null);
	}

	@Override
	protected HttpRequest createRequest(String url, String data) throws CodecException {
		HttpRequest request = super.createRequest(url, data);
		if (boundary != null)
			request.setContentType("multipart/related; boundary=" + boundary);
		return request;
	}

	@Override
	protected void finishRow(Properties row, int index, JsonFlattener flat) throws DataException {
		row.set("JobId", row.get("jobReference_jobId"));
		row.set("Region", row.get("jobReference_location"));
		track(row);
	}
}
