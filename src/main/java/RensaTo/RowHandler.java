package RensaTo;

import java.util.HashMap;

/**
 * Turns the parser events of a response's "rows" into rows committed to a context, over the
 * field arrays of a SchemaNode. JsonHandler and RowEventHandler are the same thing under the
 * names their implementers use.
 */
public interface RowHandler {
	void setContext(Context context);

	void setColumnIndexes(HashMap columnIndexes);

	void setFieldNames(String[] names);

	void setFieldTypes(int[] types);

	void setFieldModes(boolean[] repeated);

	void setFieldPaths(int[] spans);

	void setFieldFlags(int[] columns);

	/** The most rows to commit, counting the offset; -1 for no limit. */
	void setReadLimit(int limit);

	/** The rows read before this response. */
	void setRowOffset(int offset);

	int getRowOffset();

	/** Whether the rows array has ended. */
	boolean isDone();

	/** Throws the error a row commit met. */
	void finish() throws CodecException;

	void onStartElement(String name);

	void onEndElement(String name);

	void onValue(String text);
}
