/*
 * Reads variable-length values: a row's bytes lie between two adjacent int32 offsets in the offset
 * buffer, are copied from the data buffer, and go to the listener as a String or bytes.
 */
package RensaTo;

import java.nio.charset.StandardCharsets;

/**
 * Utf8 or Binary values: int32 offsets into the data buffer.
 */
class VarBinaryVector extends PrimitiveTypeVector {
	VarBinaryVector(VectorField field) {
		super(field);
	}

	@Override
	int bufferCount() {
		return 3;
	}

	@Override
	void emit(int row, boolean item, ValueListener out) {
		if (emitNull(row, item, out))
			return;
		int start = offsetBuffer.data.getInt(row * 4);
		// The length is the next offset minus this one; offsets 4 and 9 for a row give a 5-byte
		// value.
		byte[] bytes = new byte[offsetBuffer.data.getInt(row * 4 + 4) - start];
		dataBuffer.data.get(start, bytes);
		Object value = field.typeId == 5 ? new String(bytes, StandardCharsets.UTF_8) : bytes;
		out.onValue(item ? null : field.model.name, field.schema.type, item ? ValueEncoding.None : field.model.encoding, item ? null : field.model, value);
	}
}
