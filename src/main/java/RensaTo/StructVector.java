/*
 * Emits one row of a struct column as a record whose fields come from each child vector's emit, in
 * child order.
 */
package RensaTo;

/**
 * A Struct_: a record whose fields are the child vectors.
 */
class StructVector extends BaseVector {
	StructVector(VectorField field) {
		super(field);
	}

	@Override
	int bufferCount() {
		return 1;
	}

	@Override
	void emit(int row, boolean item, ValueListener out) {
		if (emitNull(row, item, out))
			return;
		RecordSchema record = (RecordSchema) field.schema;
		// Outside a list item, an outer record named for the field's model wraps the struct
		// record.
		if (!item)
			out.startRecord(field.model.name, field.model);
		out.startRecord(record.name, record);
		for (BaseVector child : getChildren())
			child.emit(row, false, out);
		out.endRecord();
		if (!item)
			out.endRecord();
	}
}
