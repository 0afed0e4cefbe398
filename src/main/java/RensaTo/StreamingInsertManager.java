package RensaTo;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * InsertMode=Streaming: the rows go to tabledata.insertAll in requests of at most the batch size
 * (bytes of JSON; a larger row goes alone), sent on up to maxThreads threads. A request that fails
 * other than with a 4xx code is sent again after retryWaitTime ms, at most maxRetries more times.
 * Each request is reported: its row count, or each row the service rejected (the rest of that
 * request is then not inserted either). The user connection is not needed by these requests.
 */
public class StreamingInsertManager extends BaseInsertManager {
	private final int maxThreads;
	private final int retryWaitTime;
	private final int maxRetries;
	private int batchSize = 10485760;

	public StreamingInsertManager(Context context, Properties properties, BulkRows rows, String userConnection,
			int maxThreads, int retryWaitTime, int maxRetries) {
		super(context, properties, rows);
		this.maxThreads = maxThreads;
		this.retryWaitTime = retryWaitTime;
		this.maxRetries = maxRetries;
	}

	public void setBatchSize(int bytes) {
		batchSize = bytes;
	}

	@Override
	public void upload(BulkReader reader, int[] indexes, ColumnMeta[] columns) throws CodecException {
		ArrayList<StringBuilder> bodies = new ArrayList<>();
		ArrayList<Integer> starts = new ArrayList<>();
		int count = 0;
		for (; reader.next(); count++) {
			StringBuilder row = new StringBuilder("{\"json\":");
			writeRow(reader, indexes, columns, row);
			row.append('}');
			StringBuilder body = bodies.isEmpty() ? null : bodies.get(bodies.size() - 1);
			if (body == null || body.length() + row.length() + 2 > batchSize) {
				bodies.add(body = new StringBuilder("{\"rows\":["));
				starts.add(count);
			} else
				body.append(',');
			body.append(row);
		}
		starts.add(count);
		ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, Math.min(maxThreads, bodies.size())));
		ArrayList<Future<Properties[]>> results = new ArrayList<>();
		for (StringBuilder body : bodies)
			results.add(pool.submit(() -> send(body.append("]}").toString())));
		pool.shutdown();
		int loaded = 0;
		for (int b = 0; b < bodies.size(); b++) {
			int size = starts.get(b + 1) - starts.get(b);
			try {
				Properties[] errors = results.get(b).get();
				if (errors.length == 0) {
					loaded += size;
					report(size, null, "", null);
				}
				for (Properties error : errors)
					if (!"stopped".equals(error.get("errors_reason")))
						report(0, "Row " + (starts.get(b) + StringUtils.toInt(error.get("index"), 0)) + " was rejected: "
								+ error.get("errors_message"), "", null);
			} catch (ExecutionException e) {
				report(0, StringUtils.getMessage((Exception) e.getCause()), "", null);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new CodecException("GoogleBigQuery", "Streaming insert was interrupted.", e);
			}
		}
		if (outputResults)
			context.setOutput("@affectedrows", "" + loaded);
	}

	/** One insertAll request, tried again on failure; the rows of its insertErrors. */
	private Properties[] send(String body) throws DataException {
		Properties props = context.newProperties();
		props.merge(properties);
		props.set("UploadData", body);
		for (int attempt = 0;; attempt++) {
			try {
				return context.fetch(new InsertAllOp(), props);
			} catch (DataException e) {
				if (attempt >= maxRetries || String.valueOf(e.getCode()).matches("4\\d\\d"))
					throw e;
				GoogleBigQueryAdoCore.spinFor(this, retryWaitTime);
			}
		}
	}
}
