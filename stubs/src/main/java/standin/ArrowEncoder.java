// Stand-in for the BigQuery Storage Read API (gRPC) used by tests and the README's start; not part of the driver.
package standin;

import com.google.flatbuffers.FlatBufferBuilder;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import org.apache.arrow.flatbuf.*;
import standin.SqlEngine.F;
import static java.nio.charset.StandardCharsets.UTF_8;

/** Arrow IPC messages (schema, record batch) of rows held as the REST service writes them, as BigQuery types them:
 * INT64 Int64, FLOAT64 Double, NUMERIC/BIGNUMERIC Decimal128/256, DATE Date32, TIME Time64, TIMESTAMP/DATETIME Timestamp(us) with/without UTC, RECORD Struct, REPEATED List. */
final class ArrowEncoder {
	private final ByteArrayOutputStream body = new ByteArrayOutputStream();
	private final List<long[]> nodes = new ArrayList<>(), buffers = new ArrayList<>();

	static byte[] schema(List<F> fields) {
		FlatBufferBuilder b = new FlatBufferBuilder();
		int[] f = new int[fields.size()];
		for (int i = 0; i < f.length; i++) f[i] = field(b, fields.get(i), false);
		int schema = Schema.createSchema(b, Endianness.Little, Schema.createFieldsVector(b, f), 0, 0);
		return message(b, MessageHeader.Schema, schema, new byte[0]);
	}

	static byte[] batch(List<F> fields, List<Object> rows) {
		ArrowEncoder e = new ArrowEncoder();
		for (int k = 0; k < fields.size(); k++) {
			List<Object> values = new ArrayList<>();
			for (Object row : rows) values.add(StorageReadService.cell(row, k));
			e.column(fields.get(k), values, false);
		}
		FlatBufferBuilder b = new FlatBufferBuilder();
		RecordBatch.startNodesVector(b, e.nodes.size());
		for (int i = e.nodes.size() - 1; i >= 0; i--) FieldNode.createFieldNode(b, e.nodes.get(i)[0], e.nodes.get(i)[1]);
		int nodes = b.endVector();
		RecordBatch.startBuffersVector(b, e.buffers.size());
		for (int i = e.buffers.size() - 1; i >= 0; i--) org.apache.arrow.flatbuf.Buffer.createBuffer(b, e.buffers.get(i)[0], e.buffers.get(i)[1]);
		int buffers = b.endVector();
		return message(b, MessageHeader.RecordBatch, RecordBatch.createRecordBatch(b, rows.size(), nodes, buffers, 0, 0), e.body.toByteArray());
	}

	private static int field(FlatBufferBuilder b, F f, boolean element) {
		int name = b.createString(element ? "item" : f.name), children = 0, type;
		byte kind;
		if (!element && f.repeated()) {
			children = Field.createChildrenVector(b, new int[] {field(b, f, true)});
			kind = Type.List;
			org.apache.arrow.flatbuf.List.startList(b);
			type = org.apache.arrow.flatbuf.List.endList(b);
		} else if (f.type.equals("RECORD")) {
			int[] c = new int[f.sub.size()];
			for (int i = 0; i < c.length; i++) c[i] = field(b, f.sub.get(i), false);
			children = Field.createChildrenVector(b, c);
			kind = Type.Struct_;
			Struct_.startStruct_(b);
			type = Struct_.endStruct_(b);
		} else {
			switch (f.type) {
				case "INTEGER": kind = Type.Int; type = Int.createInt(b, 64, true); break;
				case "FLOAT": kind = Type.FloatingPoint; type = FloatingPoint.createFloatingPoint(b, Precision.DOUBLE); break;
				case "BOOLEAN": kind = Type.Bool; Bool.startBool(b); type = Bool.endBool(b); break;
				case "BYTES": kind = Type.Binary; Binary.startBinary(b); type = Binary.endBinary(b); break;
				case "NUMERIC": kind = Type.Decimal; type = Decimal.createDecimal(b, 38, 9, 128); break;
				case "BIGNUMERIC": kind = Type.Decimal; type = Decimal.createDecimal(b, 76, 38, 256); break;
				case "DATE": kind = Type.Date; type = Date.createDate(b, DateUnit.DAY); break;
				case "TIME": kind = Type.Time; type = Time.createTime(b, TimeUnit.MICROSECOND, 64); break;
				case "TIMESTAMP": case "DATETIME":
					int zone = f.type.equals("TIMESTAMP") ? b.createString("UTC") : 0;
					kind = Type.Timestamp;
					type = Timestamp.createTimestamp(b, TimeUnit.MICROSECOND, zone);
					break;
				default: kind = Type.Utf8; Utf8.startUtf8(b); type = Utf8.endUtf8(b);
			}
		}
		return Field.createField(b, name, !element && !f.repeated() && !f.mode.equals("REQUIRED"), kind, type, 0, children, 0);
	}

	/** Writes a field's node and buffers for the values (pre-order, children after their parent). */
	private void column(F f, List<Object> values, boolean element) {
		int n = values.size(), nulls = 0;
		byte[] valid = new byte[(n + 7) / 8];
		for (int i = 0; i < n; i++)
			if (values.get(i) == null) nulls++;
			else valid[i >> 3] |= 1 << (i & 7);
		nodes.add(new long[] {n, nulls});
		buffer(nulls == 0 ? new byte[0] : valid);
		if (!element && f.repeated() || !f.type.matches("RECORD|INTEGER|FLOAT|BOOLEAN|NUMERIC|BIGNUMERIC|DATE|TIME|TIMESTAMP|DATETIME")) {
			ByteBuffer offsets = ByteBuffer.allocate(4 * (n + 1)).order(ByteOrder.LITTLE_ENDIAN);
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			List<Object> items = new ArrayList<>();
			offsets.putInt(0);
			for (Object v : values) {
				if (!element && f.repeated()) for (Object item : Json.list(v)) items.add(Json.get(item, "v"));
				else if (v != null) data.writeBytes(f.type.equals("BYTES") ? (byte[]) StorageReadService.value(f, (String) v) : ((String) v).getBytes(UTF_8));
				offsets.putInt(!element && f.repeated() ? items.size() : data.size());
			}
			buffer(offsets.array());
			if (!element && f.repeated()) column(f, items, true);
			else buffer(data.toByteArray());
		} else if (f.type.equals("RECORD")) {
			for (int k = 0; k < f.sub.size(); k++) {
				List<Object> sub = new ArrayList<>();
				for (Object v : values) sub.add(v == null ? null : StorageReadService.cell(v, k));
				column(f.sub.get(k), sub, false);
			}
		} else {
			int width = f.type.equals("BOOLEAN") ? 0 : f.type.equals("DATE") ? 4 : f.type.equals("NUMERIC") ? 16 : f.type.equals("BIGNUMERIC") ? 32 : 8;
			ByteBuffer data = ByteBuffer.allocate(width == 0 ? (n + 7) / 8 : width * n).order(ByteOrder.LITTLE_ENDIAN);
			for (int i = 0; i < n; i++) {
				Object x = values.get(i) == null ? null : f.type.equals("DATETIME") ? micros((String) values.get(i)) : StorageReadService.value(f, (String) values.get(i));
				if (x == null) continue;
				if (width == 0) { if ((Boolean) x) data.put(i >> 3, (byte) (data.get(i >> 3) | 1 << (i & 7))); }
				else if (x instanceof Double) data.putDouble(i * 8, (Double) x);
				else if (width == 4) data.putInt(i * 4, ((Long) x).intValue());
				else if (x instanceof Long) data.putLong(i * 8, (Long) x);
				else {
					byte[] be = ((BigInteger) x).toByteArray();
					for (int j = 0; j < width; j++) data.put(i * width + j, j < be.length ? be[be.length - 1 - j] : (byte) (((BigInteger) x).signum() < 0 ? -1 : 0));
				}
			}
			buffer(data.array());
		}
	}

	private static long micros(String dateTime) {
		java.time.LocalDateTime t = java.time.LocalDateTime.parse(dateTime);
		return t.toEpochSecond(java.time.ZoneOffset.UTC) * 1000000L + t.getNano() / 1000;
	}

	private void buffer(byte[] b) {
		buffers.add(new long[] {body.size(), b.length});
		body.writeBytes(b);
		body.writeBytes(new byte[(8 - b.length % 8) % 8]);
	}

	/** The message: continuation marker, metadata length, the flatbuffer padded to 8 bytes, then the body. */
	private static byte[] message(FlatBufferBuilder b, byte kind, int header, byte[] body) {
		b.finish(Message.createMessage(b, MetadataVersion.V5, kind, header, body.length, 0));
		byte[] meta = b.sizedByteArray();
		int padded = (meta.length + 7) / 8 * 8;
		ByteBuffer out = ByteBuffer.allocate(8 + padded + body.length).order(ByteOrder.LITTLE_ENDIAN);
		out.putInt(-1).putInt(padded).put(meta).position(8 + padded);
		return out.put(body).array();
	}
}
