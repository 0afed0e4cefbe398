package RensaTo;

import java.util.Arrays;
import java.util.Vector;

/**
 * Base of the insert managers a bulk statement loads its rows with (InsertMode): the settings they
 * share, the rows as JSON, the wait for a load job and the report of each batch. A batch's result
 * goes to the connection's result table (BulkRows.RESULT_TABLE: success, code, message, status,
 * affected rows, job id, location) when the manager has one; without one a failed batch throws.
 */
public abstract class BaseInsertManager {
	protected Context context;
	/** The settings: destination (DataProjectId, DatasetId, TableId) and options. */
	protected Properties properties;
	/** The request of the batch being sent, made by prepare(). */
	protected Properties parameters;
	protected BulkRows rows;
	protected boolean waitForCompletion;
	protected boolean outputResults;
	/** Seconds to wait for a job; 0 waits as long as it takes. */
	protected int timeout;
	/** Seconds between two looks at a job. */
	protected int pollingInterval = 1;

	public BaseInsertManager(Context context, Properties properties, BulkRows rows) {
		this.context = context;
		this.properties = properties;
		this.rows = rows;
	}

	public void setWaitForBatchResults(boolean wait) {
		waitForCompletion = wait;
	}

	public void setTimeout(int seconds) {
		timeout = seconds;
	}

	public void setPollingInterval(int seconds) {
		pollingInterval = seconds;
	}

	/**
	 * True when the manager reports what it loaded (@affectedrows): the INSERT path. A bulk UPDATE
	 * or DELETE stages rows with false and reports the statement itself.
	 */
	public void setOutputResults(boolean report) {
		outputResults = report;
	}

	/** Loads the rows: each column's value at its index, under the column's name. */
	public void loadRows(ResultRows reader, int[] indexes, ColumnSchema[] columns) throws DataException {
		if (rows != null)
			rows.reset();
		upload(reader, indexes, Arrays.copyOf(columns, columns.length, ColumnMeta[].class));
	}

	public abstract void upload(BulkReader reader, int[] columnIndexes, ColumnMeta[] columns) throws CodecException;

	/** Starts the request of a batch: a copy of the settings. */
	protected void prepare() {
		parameters = context.newProperties();
		parameters.merge(properties);
	}

	/** Writes the rows as newline-delimited JSON, one object a row; returns how many. */
	protected int buildUploadData(BulkReader reader, int[] indexes, ColumnMeta[] columns, StringBuilder out) {
		int count = 0;
		for (; reader.next(); count++)
			writeRow(reader, indexes, columns, out.length() > 0 ? out.append('\n') : out);
		return count;
	}

	/** One row as a JSON object: values as strings, the value of a REPEATED or RECORD column as the JSON it holds. */
	protected static void writeRow(RowReader reader, int[] indexes, ColumnMeta[] columns, StringBuilder out) {
		out.append('{');
		for (int i = 0; i < columns.length; i++) {
			String value = reader.getString(indexes[i]);
			boolean nested = "REPEATED".equalsIgnoreCase(columns[i].getOption(GoogleBigQueryAdoCore.MODE_OPTION))
					|| "RECORD".equalsIgnoreCase(columns[i].getOption(GoogleBigQueryAdoCore.DATA_TYPE_OPTION));
			out.append(i > 0 ? ",\"" : "\"").append(JsonEscaper.escape(columns[i].getName())).append("\":");
			if (value == null)
				out.append("null");
			else if (nested && value.trim().matches("(?s)[\\[{].*"))
				out.append(value);
			else
				out.append('"').append(JsonEscaper.escape(value)).append('"');
		}
		out.append('}');
	}

	/** Waits for the load job and reports the batch; true when its rows were loaded. */
	protected boolean waitForJob(String jobId, String region, int rowCount) throws CodecException {
		Properties props = context.newProperties();
		props.merge(properties);
		props.set("JobId", jobId);
		props.set("Region", region);
		Properties job = ExecuteRequest.waitForJob(context, props, pollingInterval, timeout);
		String error = job == null ? "Job " + jobId + " did not finish within " + timeout + " seconds" : job.get("status_errorResult_message");
		report(rowCount, error, jobId, region);
		return StringUtils.isEmpty(error);
	}

	/** Reports the batch of a job not waited for: its rows count as loaded. */
	protected void trackJob(String jobId, String region, int rowCount) throws CodecException {
		report(rowCount, null, jobId, region);
	}

	/**
	 * Adds a batch's result row: CREATED and its row count, or the error, then the job id and, when
	 * there is one, the location. Without a result table a failure is thrown.
	 */
	protected void report(int rowCount, String error, String jobId, String region) throws DataException {
		if (rows == null && !StringUtils.isEmpty(error))
			throw new DataException("GoogleBigQuery", error);
		if (rows == null)
			return;
		Vector row = StringUtils.isEmpty(error) ? GoogleBigQueryAdoCore.successRow("CREATED", "" + rowCount)
				: GoogleBigQueryAdoCore.errorRow("Batch insert failed", error);
		row.add(jobId);
		if (region != null)
			row.add(region);
		rows.addRow(BulkRows.RESULT_TABLE, row);
	}
}
