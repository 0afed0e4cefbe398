package RensaTo;

import com.google.cloud.bigquery.storage.v1.ReadRowsRequest;
import com.google.cloud.bigquery.storage.v1.ReadRowsResponse;
import io.grpc.ManagedChannel;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Reads one stream of a read session (StorageStreamName, from row StartingRow) over the Storage
 * Read API. Each run puts the next page of rows (the page size of the statement's RowBuffer,
 * "rowbuffer" in its StateStore) into the RowBuffer with their column map and commits one row
 * with RowCount; a run past the end commits none. The schema comes with the stream's first
 * response; Avro rows are decoded by JsonRecordBuilder, Arrow batches by ArrowReader into the same
 * builder (with DirectReadMode into UnnestRecordBuilder, at the query's columns). The stream stays
 * open between runs; one left unread for longer than ReconnectThreshold seconds is opened again at
 * the row reached.
 */
public class RecordSource implements DataSource, AutoCloseable {
	private final ArrayList<Vector> batch = new ArrayList<>();
	private final ArrayDeque<Vector> rows = new ArrayDeque<>();
	private final HashMap<String, Integer> columns = new HashMap<>();
	private ManagedChannel channel;
	private Iterator<ReadRowsResponse> responses;
	private JsonRecordBuilder builder;
	private ArrowReader arrow;
	private Exception failure;
	private long offset = -1, lastRead;
	private boolean ended;

	public RecordSource() {
	}

	public ArrayList<Vector> createBatches() {
		return batch;
	}

	/** Takes the rows the builder has made so far. */
	public void flush() {
		rows.addAll(batch);
		batch.clear();
	}

	/** A decoding failure, raised by the read under way; null (the row limit) is none. */
	public void fail(Exception exc) {
		if (exc != null)
			failure = exc;
	}

	@Override
	public void execute(Context context) throws DataException {
		Properties p = context.getProperties();
		RowBuffer buffer = (RowBuffer) ((StateStore) context.lookup("statestore")).get("rowbuffer");
		if (responses != null && !ended && System.currentTimeMillis() - lastRead > 1000L * StringUtils.toInt(p.get("ReconnectThreshold"), 60)) {
			close();
			responses = null;
		}
		if (responses == null && !ended) {
			if (offset < 0) {
				offset = StringUtils.toLong(p.get("StartingRow"), 0L);
				if (CodecUtils.parseBoolean(p.get("DirectReadMode"), false))
					columns.putAll(ReadSessionOp.queryColumns(context, false));
			}
			channel = ReadSessionOp.channel(p);
			String stream = p.get("StorageStreamName");
			responses = ReadSessionOp.stub(channel, p, "read_stream=" + stream)
				.readRows(ReadRowsRequest.newBuilder().setReadStream(stream).setOffset(offset).build());
		}
		while (rows.size() < buffer.pageSize && !ended)
			read();
		int n = 0;
		for (; n < buffer.pageSize && !rows.isEmpty(); n++)
			buffer.add(rows.poll());
		buffer.columns = columns;
		if (n > 0) {
			context.setValue("RowCount", String.valueOf(n));
			context.commitRow();
		}
	}

	private void read() {
		try {
			if (!responses.hasNext()) {
				ended = true;
				close();
				return;
			}
			ReadRowsResponse r = responses.next();
			if (builder == null)
				start(r);
			if (r.hasArrowRecordBatch())
				arrow.read(r.getArrowRecordBatch().getSerializedRecordBatch().toByteArray(), builder);
			else
				builder.onData(new ResponseChunk(new HttpResponse(r.getAvroRows().getSerializedBinaryRows().toByteArray())));
			builder.flush();
			offset += r.getRowCount();
			lastRead = System.currentTimeMillis();
		} catch (Exception e) {
			failure = e;
		}
		if (failure != null)
			throw new StorageException("GoogleBigQuery", "Storage API read failed: " + CodecUtils.getMessage(failure), failure);
	}

	/** Takes the schema of the first response and sets up the row builder for it. */
	private void start(ReadRowsResponse r) {
		Schema schema;
		if (r.hasArrowSchema())
			schema = (arrow = new ArrowReader(r.getArrowSchema().getSerializedSchema().toByteArray())).schema;
		else if (r.hasAvroSchema())
			schema = new SchemaParser().parse(r.getAvroSchema().getSchema());
		else
			throw new CodecException("GoogleBigQuery", "The stream's first response has no schema.");
		if (!columns.isEmpty()) { // DirectReadMode
			builder = new UnnestRecordBuilder(this, schema, columns);
			return;
		}
		ArrayList<int[]> index = new ArrayList<>();
		ArrayList<String[]> cells = new ArrayList<>();
		index.add(new int[4]);
		for (Field f : ((RecordSchema) schema).fields)
			walk(f.schema, f, f.name, "REQUIRED", index, cells);
		for (int i = 0; i < cells.size(); i++)
			columns.put(cells.get(i)[0].toLowerCase(), i);
		int[][] counts = new int[3][index.size()];
		boolean[] nested = new boolean[index.size()];
		for (int i = 0; i < index.size(); i++) {
			for (int k = 0; k < 3; k++)
				counts[k][i] = index.get(i)[k];
			nested[i] = index.get(i)[3] == 1;
		}
		builder = new JsonRecordBuilder(this, schema);
		builder.setColumnCount(cells.size());
		builder.setColumnTypes(counts[0]);
		builder.setFillCounts(counts[1]);
		builder.setSkipCounts(counts[2]);
		builder.setNestedFlags(nested);
	}

	/**
	 * Follows a field's schema the way JsonRecordBuilder meets it, listing per column index what
	 * it needs ({type code, nulls a null value adds, indexes it skips, 1 when kept as text}) and
	 * per cell its column ({name, BigQuery type, mode}): a record gives its fields' cells, named
	 * "rec.a"; a repeated field one cell of text. Returns the indexes and cells taken.
	 */
	static int[] walk(Schema s, Field f, String name, String mode, List<int[]> index, List<String[]> cells) {
		if (s instanceof UnionSchema) {
			int at = index.size();
			Schema value = s;
			for (Schema branch : ((UnionSchema) s).branches)
				if (branch.type != ColumnType.Null)
					value = branch;
			int[] taken = walk(value, f, name, "NULLABLE", index, cells);
			index.get(at)[1] = taken[1];
			index.get(at)[2] = taken[0];
			return taken;
		}
		if (s instanceof RecordSchema) {
			int[] taken = { 0, 0 };
			for (String key : new String[] { f.name, ((RecordSchema) s).name })
				if (!JsonRecordBuilder.isMetaKey(key)) {
					index.add(new int[] { 0, 1, 1, 0 });
					taken[0]++;
				}
			for (Field c : ((RecordSchema) s).fields) {
				int[] t = walk(c.schema, c, name + "." + c.name, "REQUIRED", index, cells);
				taken[0] += t[0];
				taken[1] += t[1];
			}
			return taken;
		}
		boolean array = s instanceof ArraySchema;
		Schema value = array ? ((ArraySchema) s).items : s;
		int code = array ? 0 : s.logicalType == SchemaType.Decimal ? (s.precision > 38 ? 6 : 5)
			: new int[] { 0, 0, 2, 3, 1, 4 }[s.logicalType.ordinal()];
		index.add(new int[] { code, 1, 1, array ? 1 : 0 });
		cells.add(new String[] { name, sqlType(value), array ? "REPEATED" : mode });
		return new int[] { 1, 1 };
	}

	/** The BigQuery type of a value schema. */
	static String sqlType(Schema s) {
		if (s.logicalType == SchemaType.Decimal)
			return s.precision > 38 ? "BIGNUMERIC" : "NUMERIC";
		if (s.logicalType != SchemaType.Null)
			return new String[] { "DATE", "TIME", "TIMESTAMP", "DATETIME" }[s.logicalType.ordinal() - 2];
		return new String[] { "STRING", "BOOLEAN", "INTEGER", "INTEGER", "FLOAT", "FLOAT", "BYTES", "STRING", "RECORD", "STRING", "STRING",
			"STRING", "BYTES", "STRING" }[s.type.ordinal()];
	}

	/** Ends the stream's call and connection. */
	@Override
	public void close() {
		if (channel != null)
			channel.shutdownNow();
		channel = null;
	}
}
