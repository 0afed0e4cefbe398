/*
 * Declares the callbacks and settings a JSON row handler implements, and maps a second set of
 * names onto them through default methods, each passing its argument or result unchanged to one
 * abstract method. An implementer supplies only the abstract methods, and a caller may use either
 * name.
 */
package RensaTo;

import java.util.HashMap;

/**
 * RowHandler under the names of JsonRowParser.
 */
public interface JsonHandler extends RowHandler {
	int getRowCount();

	void setRowCount(int rowCount);

	void setMaxRows(int maxRows);

	void setColumnMap(HashMap columnMap);

	void setFieldRepeats(int[] repeats);

	void setNullPadding(int[] padding);

	void setRepeatedFlags(boolean[] flags);

	void setColumnNames(String[] names);

	void setTypeCodes(int[] codes);

	boolean isIdle();

	void checkError() throws CodecException;

	void onStart(String token);

	void onEnd(String token);

	void onError(int code, String message);

	void onComment(String text);

	void onWhitespace(String text);

	void startDocument();

	void endDocument();

	default void setColumnIndexes(HashMap columnIndexes) {
		setColumnMap(columnIndexes);
	}

	default void setFieldNames(String[] names) {
		setColumnNames(names);
	}

	default void setFieldTypes(int[] types) {
		setTypeCodes(types);
	}

	default void setFieldModes(boolean[] repeated) {
		setRepeatedFlags(repeated);
	}

	default void setFieldPaths(int[] spans) {
		setFieldRepeats(spans);
	}

	default void setFieldFlags(int[] columns) {
		setNullPadding(columns);
	}

	default void setReadLimit(int limit) {
		setMaxRows(limit);
	}

	/**
	 * setRowOffset and getRowOffset both go through the row count, so an offset set here is what
	 * getRowCount then returns.
	 */
	default void setRowOffset(int offset) {
		setRowCount(offset);
	}

	default int getRowOffset() {
		return getRowCount();
	}

	default boolean isDone() {
		return isIdle();
	}

	/**
	 * finish adds no check of its own and throws exactly when checkError throws.
	 */
	default void finish() throws CodecException {
		checkError();
	}

	default void onStartElement(String name) {
		onStart(name);
	}

	default void onEndElement(String name) {
		onEnd(name);
	}
}
