package RensaTo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * With DirectReadMode (UnnestArrays=data): builds a RowNode of each row that the Avro decoder or
 * ArrowReader reports, as JsonRowHandler does from a REST response, and hands the sink its rows,
 * one per combination of array elements, each value at its column's index in the query's columns
 * (ReadSessionOp.queryColumns). A record's fields are named "record.field"; an array element's
 * unnamed value belongs to the array's column.
 */
class UnnestRecordBuilder extends JsonRecordBuilder {
	private static final int ROW = 0, RECORD = 1, ELEMENT = 2, ARRAY = 3;
	private final RecordSource sink;
	private final HashMap columns;
	/** Each column's value schema, by lower-cased name, as formatValue takes it. */
	private final HashMap<String, Field> values = new HashMap<>();
	/** The full name of each open row, record, array element or array, and its kind. */
	private final ArrayList<String> names = new ArrayList<>();
	private final IntStack kinds = new IntStack();
	private RowNode node;

	UnnestRecordBuilder(RecordSource sink, Schema schema, HashMap columns) {
		super(sink, schema);
		this.sink = sink;
		this.columns = columns;
		describe(schema, null);
	}

	private void describe(Schema s, String name) {
		Schema value = s;
		if (s instanceof UnionSchema)
			for (Schema branch : ((UnionSchema) s).branches)
				if (branch.type != ColumnType.Null)
					value = branch;
		if (value instanceof ArraySchema)
			value = ((ArraySchema) value).items;
		if (value instanceof RecordSchema)
			for (Field f : ((RecordSchema) value).fields)
				describe(f.schema, name == null ? f.name : name + "." + f.name);
		else {
			Field column = new Field(name);
			column.schema = value;
			SchemaParser.describe(column);
			values.put(name.toLowerCase(), column);
		}
	}

	private String scope() {
		return names.get(names.size() - 1);
	}

	private String name(String key) {
		return scope().isEmpty() ? key : scope() + "." + key;
	}

	private void open(String name, int kind) {
		names.add(name);
		kinds.push(kind);
	}

	@Override
	public void onStartValue(String key, Object source) {
		if (names.isEmpty()) {
			node = RowNode.createRoot();
			open("", ROW);
		} else if (source instanceof Field)
			open(name(key), RECORD);
		else if (kinds.peek() == ARRAY) {
			node = node.addElement();
			open(scope(), ELEMENT);
		} else
			// the record of a record field, reported after the field
			open(scope(), RECORD);
	}

	@Override
	public void onEndValue() {
		names.remove(names.size() - 1);
		int kind = kinds.pop();
		if (kind == ELEMENT)
			node = node.getParent();
		else if (kind == ROW)
			node.collectRows(sink.createBatches(), columns, 0, -1);
	}

	@Override
	public void onStartArray(String key) {
		open(name(key), ARRAY);
		node.beginArray(scope());
	}

	@Override
	public void onEndArray() {
		names.remove(names.size() - 1);
		kinds.pop();
		node.endArray();
	}

	@Override
	public void onScalar(String key, ColumnType type, ValueEncoding encoding, Field meta, Object value) {
		String name = key == null ? scope() : name(key);
		RowNode at = key == null ? node.addElement() : node;
		if (value != null) {
			Field column = values.get(name.toLowerCase());
			at.addValue(key == null ? null : name,
					formatValue(QueryResponseHandler.getTypeBySystemType(RecordSource.sqlType(column.schema)), type, column, value));
		}
	}

	@Override
	public void flush() {
		sink.flush();
	}
}
