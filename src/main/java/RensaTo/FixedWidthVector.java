/*
 * Decodes one row of a fixed-width column from the vector's second buffer and passes it to a
 * listener. The field's type id picks the decoding and its bit width picks the size read.
 * loadBuffers must run before emit, since it sets the data buffer. emitNull handles null rows
 * before any read.
 */
package RensaTo;

import java.nio.ByteBuffer;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.List;

/**
 * Fixed-width values: Int, FloatingPoint, Bool (bits), Decimal (little-endian, reported big-endian
 * as Avro has it), Date (days), Time and Timestamp (microseconds; one with no zone is a date-time,
 * reported as its text).
 */
class FixedWidthVector extends BaseVector {
	private ByteBuffer data;

	FixedWidthVector(VectorField field) {
		super(field);
	}

	@Override
	int bufferCount() {
		return 2;
	}

	@Override
	public void loadBuffers(FieldInfo fieldInfo, List<VectorBuffer> buffers) throws Exception {
		super.loadBuffers(fieldInfo, buffers);
		data = buffers.get(1).data;
	}

	@Override
	void emit(int row, boolean item, ValueListener out) {
		if (emitNull(row, item, out))
			return;
		int width = field.bitWidth / 8;
		Object value;
		switch (field.typeId) {
		case 6:
			// Bits are packed least significant first: row 10 reads byte 10 >> 3 = 1, bit 10 & 7 =
			// 2.
			value = (data.get(row >> 3) >> (row & 7) & 1) == 1;
			break;
		case 3:
			// A 4-byte float is widened to double, so both widths report a double.
			value = width == 4 ? (double) data.getFloat(row * 4) : data.getDouble(row * 8);
			break;
		case 7:
			byte[] bytes = new byte[width];
			// The row's bytes come out in reverse: with width 16, row 2, byte i is stored byte 32
			// + 15 - i.
			for (int i = 0; i < width; i++)
				bytes[i] = data.get(row * width + width - 1 - i);
			value = bytes;
			break;
		case 10:
			long micros = data.getLong(row * 8);
			// A zoned timestamp stays raw microseconds. Floor division keeps times before the
			// epoch right: -1 µs gives second -1 and nanos 999999 * 1000, that is
			// 1969-12-31T23:59:59.999999.
			value = field.timezone != null ? (Object) micros
				: LocalDateTime.ofEpochSecond(Math.floorDiv(micros, 1000000L), (int) Math.floorMod(micros, 1000000L) * 1000, ZoneOffset.UTC).toString();
			break;
		default:
			// Any other type is read as a long at 8 bytes wide, else as an int widened to long.
			value = width == 8 ? data.getLong(row * 8) : (long) data.getInt(row * 4);
		}
		// An item goes out without name, encoding or model.
		out.onValue(item ? null : field.model.name, field.schema.type, item ? ValueEncoding.None : field.model.encoding, item ? null : field.model, value);
	}
}
