package RensaTo;

import java.util.HashMap;

/**
 * RowHandler under the names of JsonRowHandler.
 */
public interface RowEventHandler extends RowHandler {
	int getRowCount();

	void setRowCount(int rowCount);

	void setMaxRows(int maxRows);

	void setTypeMap(HashMap typeMap);

	void setSkips(int[] skips);

	void setPhysicalFields(int[] physicalFields);

	void setConstantFlags(boolean[] isConstant);

	void setNames(String[] names);

	void setDecodeFlags(int[] decodeFlags);

	boolean isIdle();

	void checkFailure() throws CodecException;

	void onStart(String key);

	void onEnd(String key);

	void onError(int code, String key);

	void onComment(String text);

	void onRawText(String text);

	void onBeginDocument();

	void onEndDocument();

	default void setColumnIndexes(HashMap columnIndexes) {
		setTypeMap(columnIndexes);
	}

	default void setFieldNames(String[] names) {
		setNames(names);
	}

	default void setFieldTypes(int[] types) {
		setDecodeFlags(types);
	}

	default void setFieldModes(boolean[] repeated) {
		setConstantFlags(repeated);
	}

	default void setFieldPaths(int[] spans) {
		setSkips(spans);
	}

	default void setFieldFlags(int[] columns) {
		setPhysicalFields(columns);
	}

	default void setReadLimit(int limit) {
		setMaxRows(limit);
	}

	default void setRowOffset(int offset) {
		setRowCount(offset);
	}

	default int getRowOffset() {
		return getRowCount();
	}

	default boolean isDone() {
		return isIdle();
	}

	default void finish() throws CodecException {
		checkFailure();
	}

	default void onStartElement(String name) {
		onStart(name);
	}

	default void onEndElement(String name) {
		onEnd(name);
	}
}
