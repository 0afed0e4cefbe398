/*
 * Checks the Avro helpers in three parts. Longs written by AvroSchemaBuilder.writeLong must read
 * back through AvroDecoder. JsonRecordBuilder.formatValue must turn decimals into text and times
 * into ticks. Nested record fields must be named both in decoded rows and in table columns.
 */
package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The decoding rules: zig-zag varints, two's-complement decimals, microseconds to ticks, nested records' names. */
class AvroDecodingTest {
	/**
	 * Record r holds id, a field a of record type T (string x and a field b of record type U
	 * holding long c) and z; the type names T and U show up in the decoded row keys.
	 */
	static final String NESTED = "{\"type\":\"record\",\"name\":\"r\",\"fields\":[{\"name\":\"id\",\"type\":\"long\"},{\"name\":\"a\",\"type\":"
		+ "{\"type\":\"record\",\"name\":\"T\",\"fields\":[{\"name\":\"x\",\"type\":\"string\"},{\"name\":\"b\",\"type\":{\"type\":\"record\","
		+ "\"name\":\"U\",\"fields\":[{\"name\":\"c\",\"type\":\"long\"}]}}]}},{\"name\":\"z\",\"type\":\"long\"}]}";

	@Test
	void zigZagLongsRoundTrip() throws Exception {
		long[] values = { 0, -1, 1, 63, -64, 64, -65, Integer.MAX_VALUE, Integer.MIN_VALUE, 1L << 35, Long.MAX_VALUE, Long.MIN_VALUE };
		// Ten bytes per value is the most a zig-zag long can need: Long.MIN_VALUE zig-zags to all
		// 64 bits set, which takes ceil(64 / 7) = 10 seven-bit groups.
		byte[] bytes = new byte[values.length * 10];
		int size = 0;
		for (long v : values)
			size += AvroSchemaBuilder.writeLong(v, bytes, size);
		// -64 zig-zags to 127, which fits in one seven-bit group, while 64 zig-zags to 128 and
		// needs two.
		assertEquals(1, AvroSchemaBuilder.writeLong(-64, new byte[10], 0));
		assertEquals(10, AvroSchemaBuilder.writeLong(Long.MIN_VALUE, new byte[10], 0));
		List<Object> read = new ArrayList<>();
		AvroDecoder decoder = new AvroDecoder(new ValueListener() {
			public void onScalar(String name, ColumnType type, ValueEncoding encoding, Field field, Object value) {
				read.add(value);
			}
		});
		// With a bare long schema, decodeBuffer reads the values one after another and calls
		// onScalar for each.
		decoder.setSchema(Schema.create("long", SchemaType.Null));
		decoder.decodeBuffer(bytes, 0, size);
		List<Object> expected = new ArrayList<>();
		for (long v : values)
			expected.add(v);
		assertEquals(expected, read);
	}

	@Test
	void decimalsAndTimesBecomeTextAndTicks() {
		Field numeric = new Field("n");
		// offset and length serve here as scale 9 and precision 38: -1250000000 becomes -1.25 and
		// 100000000000 becomes 100, with trailing zeros dropped.
		numeric.offset = 9;
		numeric.length = 38;
		assertEquals("-1.25", JsonRecordBuilder.formatValue(5, ColumnType.Bytes, numeric, BigInteger.valueOf(-1250000000).toByteArray()));
		assertEquals("100", JsonRecordBuilder.formatValue(5, ColumnType.Bytes, numeric, BigInteger.valueOf(100000000000L).toByteArray()));
		assertEquals("0", JsonRecordBuilder.formatValue(5, ColumnType.Bytes, numeric, new byte[] { 0 }));
		// a timestamp before 1970, a date (days) and a time of day (truncated to milliseconds)
		assertEquals("621355967985000000", JsonRecordBuilder.formatValue(1, ColumnType.CLong, null, -1500000L));
		assertEquals("621356832000000000", JsonRecordBuilder.formatValue(2, ColumnType.Int, null, 1L));
		assertEquals("12340000", JsonRecordBuilder.formatValue(3, ColumnType.CLong, null, 1234567L));
	}

	@Test
	void nestedRecordsArePrefixed() throws Exception {
		Schema schema = new SchemaParser().parse(NESTED);
		List<Properties> rows = new ArrayList<>();
		PrefixedResultWriter writer = new PrefixedResultWriter(new Context(new HashMap<>(), null, null, null));
		writer.setCallback(rows::add);
		AvroDecoder decoder = new AvroDecoder(writer);
		decoder.setSchema(schema);
		// The bytes are zig-zag varints and a length-prefixed string: 0x0A gives id 5, 0x04 a
		// length of 2 for "hi", 0x02 gives c = 1 and 0x05 gives z = -3.
		decoder.decodeBuffer(new byte[] { 0x0A, 0x04, 'h', 'i', 0x02, 0x05 }, 0, 6);
		// Surfaces any error the writer kept during decoding, so that a failure is not hidden
		// behind a missing row.
		writer.rethrowError();
		assertEquals(List.of("id", "a_T_x", "a_T_b_U_c", "z"), rows.get(0).keys());
		assertEquals("-3", rows.get(0).get("z"));

		TableInfo table = new TableInfo();
		// Table columns use dotted field paths without the record type names, unlike the row keys
		// above.
		AvroSchemaBuilder.addFields(schema, table, "", 0);
		List<String> names = new ArrayList<>();
		for (ColumnMeta column : table.getColumns())
			names.add(column.getName());
		assertEquals(List.of("id", "a.x", "a.b.c", "z"), names);
	}
}
