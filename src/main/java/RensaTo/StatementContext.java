package RensaTo;

/**
 * The cursor over a statement's result: its columns and its rows, one at a time.
 */
public interface StatementContext {
	boolean next() throws Exception;

	boolean previous() throws Exception;

	boolean absolute(int row) throws Exception;

	void close() throws Exception;

	ColumnMeta[] getColumns() throws Exception;

	Object getValue(int column) throws Exception;

	Object getValueAs(int column, int type) throws Exception;

	int getColumnCount();

	int getRowCount() throws Exception;

	void setListener(ResultSetListener listener);

	default ColumnSchema[] getColumnSchemas() throws Exception {
		return getColumns();
	}

	default Object getCellValue(int column) throws Exception {
		return getValue(column);
	}
}
