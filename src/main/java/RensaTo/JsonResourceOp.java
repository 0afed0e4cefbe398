package RensaTo;

/**
 * Base of the operations on jobs, tables and lists: the JSON response is flattened into rows
 * (JsonFlattener), nested names joined with "_". With a row key each object of that array is a
 * row, carrying the response's other top-level values with a prefix (a list's nextPageToken
 * as List_nextPageToken); without one the response is one row, none when it is empty.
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
}
