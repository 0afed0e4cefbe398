package RensaTo;

/**
 * Receives decoded Avro values. The decoder calls onSchema, onValue, startRecord/endRecord,
 * startArray/endArray and startMap/endMap; each hands on to the same slot under the names the
 * receivers implement: JsonRecordBuilder's (setMetadata, onScalar, onStartValue...) and
 * PrefixedResultWriter's (skipNode, writeValue, beginScope...). Unimplemented slots do nothing.
 */
public interface ValueListener {
	default void onSchema(Schema schema) {
		setMetadata(schema);
		skipNode(schema);
	}

	default void onValue(String name, ColumnType type, ValueEncoding encoding, Field field, Object value) {
		onScalar(name, type, encoding, field, value);
		writeValue(name, type, encoding, field, value);
	}

	default void startRecord(String name, Object source) {
		onStartValue(name, source);
		beginScope(name, source);
	}

	default void endRecord() {
		onEndValue();
		endScope();
	}

	default void startArray(String name) {
		onStartArray(name);
		setArrayName(name);
	}

	default void endArray() {
		onEndArray();
		clearArrayName();
	}

	default void startMap(String name) {
		onKey(name);
		setKeyName(name);
	}

	default void endMap() {
		onDocumentEnd();
		clearKeyName();
	}

	default void setMetadata(Schema schema) {}

	default void onScalar(String name, ColumnType type, ValueEncoding encoding, Field field, Object value) {}

	default void onStartValue(String name, Object source) {}

	default void onEndValue() {}

	default void onStartArray(String name) {}

	default void onEndArray() {}

	default void onKey(String name) {}

	default void onDocumentEnd() {}

	default void skipNode(Schema schema) {}

	default void writeValue(String name, ColumnType type, ValueEncoding encoding, Field field, Object value) {}

	default void beginScope(String name, Object source) {}

	default void endScope() {}

	default void setArrayName(String name) {}

	default void clearArrayName() {}

	default void setKeyName(String name) {}

	default void clearKeyName() {}
}
