package RensaTo;

/**
 * Base of the operations on jobs, tables and lists: the JSON response is flattened into rows
 * (JsonFlattener), nested names joined with "_". With a row key each object of that array is a
 * row, carrying the response's other top-level values with a prefix (a list's nextPageToken
 * as List_NextPageToken); without one the response is one row, none when it is empty.
 */
abstract class JsonResourceOp extends RestOp {

	/** Sends the request and commits the rows of its response. */
	protected void request(String method, String url, String body, String rowKey, String topPrefix) throws DataException {
		JsonFlattener flat = new JsonFlattener(rowKey);
		send(method, url, body, flat);
		if (rowKey == null && !flat.top.keys().isEmpty())
			flat.rows.add(flat.top);
		for (int i = 0; i < flat.rows.size(); i++) {
			Properties row = context.getCurrentRow();
			row.copyFrom(flat.rows.get(i));
			if (rowKey != null)
				for (String name : flat.top.keys())
					row.set(topPrefix + name, flat.top.get(name));
			finishRow(row, i, flat);
			context.commitRow();
		}
	}

	/** Adds what an operation derives to a row before it is committed. */
	protected void finishRow(Properties row, int index, JsonFlattener flat) throws DataException {
	}

	/** Records the job of a row in the statement's audit. */
	protected void track(Properties row) throws DataException {
		if (auditor != null && !StringUtils.isNullOrEmpty(row.get("jobReference_jobId")))
			auditor.trackJob(row.get("jobReference_projectId"), row.get("jobReference_jobId"), row.get("jobReference_location"));
	}

	/** The job of JobId in BillingProjectId, with a path after it. */
	protected String jobUrl(String after) throws DataException {
		requireBillingProjectId();
		return part(get(BILLING_PROJECT_ID_KEY)) + "/jobs/" + part(get("JobId")) + after + params("location", "Region");
	}

	/** The table of TableId (or "dataset.table", "project.dataset.table") in DataProjectId and DatasetId. */
	protected String tableUrl() throws DataException {
		requireDataProjectId();
		String[] table = splitTableName(get(DATA_PROJECT_ID_KEY), get(DATASET_ID_KEY), get(TABLE_ID_KEY), false);
		return part(table[0]) + "/datasets/" + part(table[1]) + "/tables/" + part(table[2]);
	}
}
