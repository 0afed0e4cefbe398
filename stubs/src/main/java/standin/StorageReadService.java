// Stand-in for the BigQuery Storage Read API (gRPC) used by tests and the README's start; not part of the driver.
package standin;

import com.google.cloud.bigquery.storage.v1.ArrowRecordBatch;
import com.google.cloud.bigquery.storage.v1.ArrowSchema;
import com.google.cloud.bigquery.storage.v1.AvroRows;
import com.google.cloud.bigquery.storage.v1.AvroSchema;
import com.google.cloud.bigquery.storage.v1.BigQueryReadGrpc;
import com.google.cloud.bigquery.storage.v1.CreateReadSessionRequest;
import com.google.cloud.bigquery.storage.v1.DataFormat;
import com.google.cloud.bigquery.storage.v1.ReadRowsRequest;
import com.google.cloud.bigquery.storage.v1.ReadRowsResponse;
import com.google.cloud.bigquery.storage.v1.ReadSession;
import com.google.cloud.bigquery.storage.v1.ReadStream;
import com.google.protobuf.ByteString;
import io.grpc.Metadata;
import io.grpc.Server;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.ServerInterceptors;
import io.grpc.Status;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import standin.SqlEngine.F;
import standin.SqlEngine.Fail;
import static java.nio.charset.StandardCharsets.UTF_8;
import static standin.Json.map;

/** BigQueryRead over gRPC: CreateReadSession takes a snapshot of a table's rows and splits it into streams; ReadRows sends a
 * stream's rows from an offset in Avro or Arrow, at most 500 a response, the schema with the first. Calls need a Bearer token. */
final class StorageReadService extends BigQueryReadGrpc.BigQueryReadImplBase {
	private static final int ROWS_PER_RESPONSE = 500;
	private final BiFunction<String, String, SqlEngine.Result> tables;
	private final Map<String, Part> streams = new ConcurrentHashMap<>();

	/** A stream: its rows, the table's schema and the format. */
	private static final class Part {
		List<F> schema;
		List<Object> rows;
		boolean arrow;
	}

	private StorageReadService(BiFunction<String, String, SqlEngine.Result> tables) { this.tables = tables; }

	/** Serves tables, looked up by (dataset, table), on 127.0.0.1:port. */
	static Server start(int port, BiFunction<String, String, SqlEngine.Result> tables) throws IOException {
		ServerInterceptor auth = new ServerInterceptor() {
			public <Q, R> ServerCall.Listener<Q> interceptCall(ServerCall<Q, R> call, Metadata h, ServerCallHandler<Q, R> next) {
				String a = h.get(Metadata.Key.of("authorization", Metadata.ASCII_STRING_MARSHALLER));
				// Any Bearer header with a non-blank token is let through here without checking
				// the token, whereas the real Storage Read API validates the credential and
				// rejects bad tokens.
				if (a != null && a.startsWith("Bearer ") && !a.substring(7).isBlank()) return next.startCall(call, h);
				call.close(Status.UNAUTHENTICATED.withDescription("Request is missing a valid Bearer token"), new Metadata());
				return new ServerCall.Listener<Q>() { };
			}
		};
		return NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1", port))
			.addService(ServerInterceptors.intercept(new StorageReadService(tables), auth)).build().start();
	}

	@Override
	public void createReadSession(CreateReadSessionRequest req, StreamObserver<ReadSession> out) {
		try {
			String[] t = req.getReadSession().getTable().split("/");
			if (t.length != 6 || !t[0].equals("projects") || !t[2].equals("datasets") || !t[4].equals("tables"))
				throw new Fail(400, "invalid", "Invalid table name: " + req.getReadSession().getTable());
			// Read options in the request, such as selected fields and row restrictions, are
			// ignored here, so every column and row of the table is returned; the real service
			// applies them.
			SqlEngine.Result res = tables.apply(t[3], t[5]);
			boolean arrow = req.getReadSession().getDataFormat() == DataFormat.ARROW;
			// The session name always uses the location us here, while the real service names
			// sessions after the table's own location.
			String name = req.getParent() + "/locations/us/sessions/" + UUID.randomUUID().toString().replace("-", "");
			ReadSession.Builder s = ReadSession.newBuilder().setName(name).setTable(req.getReadSession().getTable())
				.setDataFormat(arrow ? DataFormat.ARROW : DataFormat.AVRO).setEstimatedRowCount(res.rows.size());
			if (arrow) s.setArrowSchema(ArrowSchema.newBuilder().setSerializedSchema(ByteString.copyFrom(ArrowEncoder.schema(res.schema))));
			else s.setAvroSchema(AvroSchema.newBuilder().setSchema(avroSchema(res.schema)));
			// A max stream count of zero gives at most two streams here, whereas the real service
			// treats zero as leaving the stream count to the server.
			int n = Math.min(req.getMaxStreamCount() > 0 ? req.getMaxStreamCount() : 2, res.rows.size());
			for (int i = 0; i < n; i++) {
				Part p = new Part();
				p.schema = res.schema;
				p.rows = res.rows.subList(i * res.rows.size() / n, (i + 1) * res.rows.size() / n);
				p.arrow = arrow;
				streams.put(name + "/streams/" + i, p);
				s.addStreams(ReadStream.newBuilder().setName(name + "/streams/" + i));
			}
			out.onNext(s.build());
			out.onCompleted();
		} catch (Fail f) {
			out.onError((f.code == 404 ? Status.NOT_FOUND : f.code < 500 ? Status.INVALID_ARGUMENT : Status.INTERNAL).withDescription(f.getMessage()).asRuntimeException());
		}
	}

	@Override
	public void readRows(ReadRowsRequest req, StreamObserver<ReadRowsResponse> out) {
		Part p = streams.get(req.getReadStream());
		if (p == null) { out.onError(Status.NOT_FOUND.withDescription("Not found: stream " + req.getReadStream()).asRuntimeException()); return; }
		if (req.getOffset() < 0 || req.getOffset() > p.rows.size()) { out.onError(Status.OUT_OF_RANGE.withDescription("Offset " + req.getOffset() + " is out of range").asRuntimeException()); return; }
		for (int from = (int) req.getOffset(); from < p.rows.size(); from += ROWS_PER_RESPONSE) {
			List<Object> part = p.rows.subList(from, Math.min(from + ROWS_PER_RESPONSE, p.rows.size()));
			ReadRowsResponse.Builder r = ReadRowsResponse.newBuilder().setRowCount(part.size());
			if (p.arrow) {
				if (from == req.getOffset()) r.setArrowSchema(ArrowSchema.newBuilder().setSerializedSchema(ByteString.copyFrom(ArrowEncoder.schema(p.schema))));
				r.setArrowRecordBatch(ArrowRecordBatch.newBuilder().setSerializedRecordBatch(ByteString.copyFrom(ArrowEncoder.batch(p.schema, part))));
			} else {
				if (from == req.getOffset()) r.setAvroSchema(AvroSchema.newBuilder().setSchema(avroSchema(p.schema)));
				ByteArrayOutputStream rows = new ByteArrayOutputStream();
				for (Object row : part) for (int k = 0; k < p.schema.size(); k++) avro(p.schema.get(k), cell(row, k), rows, false);
				r.setAvroRows(AvroRows.newBuilder().setSerializedBinaryRows(ByteString.copyFrom(rows.toByteArray())));
			}
			out.onNext(r.build());
		}
		out.onCompleted();
	}

	// ---- values: the rows hold them as the REST service writes them

	static Object cell(Object row, int k) { return Json.get(Json.list(Json.get(row, "f")).get(k), "v"); }

	/** A scalar as the encodings take it: Long, Double, Boolean, BigDecimal (unscaled at the type's scale), byte[] or String. */
	static Object value(F f, String s) {
		switch (f.type) {
			case "INTEGER": return Long.parseLong(s);
			case "FLOAT": return Double.parseDouble(s);
			case "BOOLEAN": return Boolean.parseBoolean(s);
			case "NUMERIC": return new BigDecimal(s).setScale(9).unscaledValue();
			case "BIGNUMERIC": return new BigDecimal(s).setScale(38).unscaledValue();
			case "BYTES": return Base64.getDecoder().decode(s);
			case "DATE": return LocalDate.parse(s).toEpochDay();
			case "TIME": return LocalTime.parse(s).toNanoOfDay() / 1000;
			case "TIMESTAMP": return new BigDecimal(s).movePointRight(6).longValue();
			default: return s;
		}
	}

	// ---- Avro

	private static final Map<String, Object> AVRO = Map.of("INTEGER", "long", "FLOAT", "double", "BOOLEAN", "boolean", "BYTES", "bytes",
		"NUMERIC", map("type", "bytes", "logicalType", "decimal", "precision", 38, "scale", 9),
		"BIGNUMERIC", map("type", "bytes", "logicalType", "decimal", "precision", 77, "scale", 38), "DATE", map("type", "int", "logicalType", "date"),
		"TIME", map("type", "long", "logicalType", "time-micros"), "TIMESTAMP", map("type", "long", "logicalType", "timestamp-micros"),
		"DATETIME", map("type", "string", "logicalType", "datetime"));

	/** The Avro type BigQuery gives a field: nullable ones are unions with null, repeated ones arrays, records named after their field. */
	private static Object avroType(F f, boolean element) {
		if (!element && f.repeated()) return map("type", "array", "items", avroType(f, true));
		Object t = AVRO.getOrDefault(f.type, "string");
		if (f.type.equals("RECORD")) {
			List<Object> l = new ArrayList<>();
			for (F c : f.sub) l.add(map("name", c.name, "type", avroType(c, false)));
			t = map("type", "record", "name", f.name, "fields", l);
		}
		return element || f.mode.equals("REQUIRED") ? t : List.of("null", t);
	}

	static String avroSchema(List<F> fields) {
		List<Object> l = new ArrayList<>();
		for (F f : fields) l.add(map("name", f.name, "type", avroType(f, false)));
		return Json.write(map("type", "record", "name", "__root__", "fields", l));
	}

	private static void avro(F f, Object v, ByteArrayOutputStream out, boolean element) {
		if (!element && f.repeated()) {
			List<Object> items = Json.list(v);
			ByteArrayOutputStream block = new ByteArrayOutputStream();
			for (Object item : items) avro(f, Json.get(item, "v"), block, true);
			// a block of records gives its count negated, then its size in bytes
			if (!items.isEmpty()) zigzag(f.type.equals("RECORD") ? -items.size() : items.size(), out);
			if (!items.isEmpty() && f.type.equals("RECORD")) zigzag(block.size(), out);
			out.writeBytes(block.toByteArray());
			zigzag(0, out);
			return;
		}
		if (!element && !f.mode.equals("REQUIRED")) {
			zigzag(v == null ? 0 : 1, out);
			if (v == null) return;
		}
		if (f.type.equals("RECORD")) {
			for (int k = 0; k < f.sub.size(); k++) avro(f.sub.get(k), cell(v, k), out, false);
			return;
		}
		Object x = value(f, (String) v);
		if (x instanceof Long) zigzag((Long) x, out);
		else if (x instanceof Double) out.writeBytes(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble((Double) x).array());
		else if (x instanceof Boolean) out.write((Boolean) x ? 1 : 0);
		else {
			byte[] b = x instanceof byte[] ? (byte[]) x : x instanceof String ? ((String) x).getBytes(UTF_8) : ((java.math.BigInteger) x).toByteArray();
			zigzag(b.length, out);
			out.writeBytes(b);
		}
	}

	private static void zigzag(long n, ByteArrayOutputStream out) {
		n = (n << 1) ^ (n >> 63);
		while ((n & ~0x7FL) != 0) {
			out.write((int) (n & 0x7F) | 0x80);
			n >>>= 7;
		}
		out.write((int) n);
	}
}
