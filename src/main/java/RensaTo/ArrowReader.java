package RensaTo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the Arrow IPC messages of the Storage Read API (flatbuffers metadata, then the body): the
 * schema message into VectorFields and an Avro-like row schema (record "__root__", nullable fields
 * as unions with null), and each record batch into vectors whose rows go to a ValueListener as
 * the Avro decoder reports them.
 */
public class ArrowReader {
	public final RecordSchema schema = new RecordSchema("__root__");
	private final List<VectorField> fields = new ArrayList<>();
	private ByteBuffer b;
	private int body;

	public ArrowReader(byte[] schemaMessage) {
		int header = message(schemaMessage);
		for (int f : tables(header, 1)) {
			VectorField field = field(f);
			fields.add(field);
			schema.fields.add(field.model);
		}
	}

	/** Decodes one record batch message, reporting each row to out. */
	public void read(byte[] batchMessage, ValueListener out) throws Exception {
		int header = message(batchMessage);
		int rows = (int) b.getLong(slot(header, 0)), nodes = vector(header, 1), buffers = vector(header, 2);
		int[] at = { nodes + 4, buffers + 4 };
		List<BaseVector> vectors = new ArrayList<>();
		for (VectorField f : fields) {
			BaseVector v = BaseVector.create(f);
			load(v, at);
			vectors.add(v);
		}
		for (int row = 0; row < rows; row++) {
			out.startRecord(schema.name, schema);
			for (BaseVector v : vectors)
				v.emit(row, false, out);
			out.endRecord();
		}
	}

	private void load(BaseVector v, int[] at) throws Exception {
		FieldInfo node = new FieldInfo((int) b.getLong(at[0]), (int) b.getLong(at[0] + 8));
		at[0] += 16;
		List<VectorBuffer> list = new ArrayList<>();
		for (int i = 0; i < v.bufferCount(); i++, at[1] += 16)
			list.add(new VectorBuffer(b, body + (int) b.getLong(at[1]), (int) b.getLong(at[1] + 8)));
		v.loadBuffers(node, list);
		if (v.getChildren() != null)
			for (BaseVector child : v.getChildren())
				load(child, at);
	}

	/** An Arrow field and the Avro-like field it is read as. */
	private VectorField field(int t) {
		VectorField f = new VectorField();
		f.name = string(slot(t, 0));
		f.nullable = slot(t, 1) != 0 && b.get(slot(t, 1)) != 0;
		f.typeId = b.get(slot(t, 2));
		int type = b.getInt(slot(t, 3)) + slot(t, 3);
		f.bitWidth = f.typeId == 2 ? intAt(type, 0, 0) : f.typeId == 9 ? intAt(type, 1, 32) : f.typeId == 7 ? intAt(type, 2, 128)
			: f.typeId == 8 || f.typeId == 3 && slot(type, 0) != 0 && b.getShort(slot(type, 0)) == 1 ? 32 : 64;
		f.timezone = f.typeId == 10 ? string(slot(type, 1)) : null;
		for (int c : tables(t, 5))
			f.children.add(field(c));
		String[] names = { null, null, "long", "double", "bytes", "string", "boolean", "bytes", "int", "long", "long" };
		if (f.typeId == 13) {
			RecordSchema record = new RecordSchema(f.name);
			for (VectorField c : f.children)
				record.fields.add(c.model);
			f.schema = record;
		} else if (f.typeId == 12)
			f.schema = new ArraySchema(f.children.get(0).schema);
		else {
			int logical = f.typeId == 7 ? 1 : f.typeId == 8 ? 2 : f.typeId == 9 ? 3 : f.typeId == 10 ? (f.timezone != null ? 4 : 5) : 0;
			f.schema = Schema.create(logical == 5 ? "string" : names[f.typeId], SchemaType.values()[logical]);
			if (f.typeId == 7) {
				f.schema.precision = intAt(type, 0, 0);
				f.schema.scale = intAt(type, 1, 0);
			}
		}
		f.model = new Field(f.name);
		f.model.schema = f.schema;
		if (f.nullable) {
			f.model.schema = AvroSchemaBuilder.newUnion(new Schema[] { Schema.create("null", SchemaType.Null), f.schema });
			((UnionSchema) f.model.schema).branches = ((UnionSchema) f.model.schema).types;
		}
		SchemaParser.describe(f.model);
		return f;
	}

	// ---- flatbuffers

	/** Reads the message (after the continuation marker and length) and returns its header table. */
	private int message(byte[] bytes) {
		b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		int meta = b.getInt(0) == -1 ? 8 : 4;
		body = meta + b.getInt(meta - 4);
		int root = meta + b.getInt(meta);
		return b.getInt(slot(root, 2)) + slot(root, 2);
	}

	/** The position of a table's field, or 0 when it is absent. */
	private int slot(int table, int field) {
		int vtable = table - b.getInt(table), at = 4 + field * 2;
		int offset = at < (b.getShort(vtable) & 0xFFFF) ? b.getShort(vtable + at) & 0xFFFF : 0;
		return offset == 0 ? 0 : table + offset;
	}

	private int intAt(int table, int field, int otherwise) {
		int at = slot(table, field);
		return at == 0 ? otherwise : b.getInt(at);
	}

	private int vector(int table, int field) {
		int at = slot(table, field);
		return at + b.getInt(at);
	}

	private int[] tables(int table, int field) {
		if (slot(table, field) == 0)
			return new int[0];
		int v = vector(table, field);
		int[] t = new int[b.getInt(v)];
		for (int i = 0; i < t.length; i++)
			t[i] = v + 4 + i * 4 + b.getInt(v + 4 + i * 4);
		return t;
	}

	private String string(int at) {
		if (at == 0)
			return null;
		int s = at + b.getInt(at);
		return new String(b.array(), s + 4, b.getInt(s), java.nio.charset.StandardCharsets.UTF_8);
	}
}
