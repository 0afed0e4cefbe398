package RensaTo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Consumer;

/**
 * What an operation writes for a statement: the schema rows (@isschema) that describe the
 * columns, the data rows and output values such as @affectedrows. As a cursor it reads the rows
 * in order and, past the last one, asks for the next page while the page provider holds a token.
 */
public class OperationResult implements StatementContext, EventSink {
	final ArrayList<Properties> schema = new ArrayList<>();
	final ArrayList<Properties> rows = new ArrayList<>();
	private final HashMap<String, String> outputs = new HashMap<>();
	private final PageProvider pages;
	private Consumer<String> pager;
	private ColumnMeta[] columns;
	private int cursor = -1;
	private int rowCount;

	public OperationResult(PageProvider pages) {
		this.pages = pages;
	}

	/** Sets what runs the operation again for the page of a token. */
	public void setPager(Consumer<String> pager) {
		this.pager = pager;
	}

	/** Takes a row from the operation: a schema row describes a column of the first page. */
	public void write(Properties row) {
		if (row.get("@isschema") != null && !row.isDataRow()) {
			if (columns == null)
				schema.add(row);
		} else {
			rows.add(row);
			rowCount++;
		}
	}

	/** Takes a data row a storage read posts. */
	@Override
	public void post(EventWrapper event) {
		Properties row = new Properties();
		row.setDataRow(!event.event.schema);
		row.setColumnMap(event.event.columns);
		row.setValues(event.event.values);
		write(row);
	}

	public void setOutput(String name, String value) {
		outputs.put(name.toLowerCase(), value);
	}

	public String getOutput(String name) {
		return outputs.get(name.toLowerCase());
	}

	public Properties getCurrentRow() {
		return cursor >= 0 && cursor < rows.size() ? rows.get(cursor) : null;
	}

	@Override
	public boolean next() throws Exception {
		getColumns();
		while (cursor + 1 >= rows.size()) {
			String token = pages == null || pager == null ? null : pages.takeNextPageToken();
			if (CodecUtils.isEmpty(token))
				return false;
			rows.clear();
			cursor = -1;
			pager.accept(token);
		}
		cursor++;
		return true;
	}

	@Override
	public boolean previous() {
		return false;
	}

	@Override
	public boolean absolute(int row) {
		return false;
	}

	@Override
	public void close() {
		rows.clear();
		pager = null;
	}

	@Override
	public ColumnMeta[] getColumns() {
		if (columns == null) {
			// rows of an operation that describes no columns (a named operation): their names, as
			// text; the job rows of a statement that reports affected rows are not a result
			java.util.LinkedHashSet<String> names = new java.util.LinkedHashSet<>();
			for (int i = 0; schema.isEmpty() && getOutput("@affectedrows") == null && i < rows.size(); i++)
				names.addAll(rows.get(i).keys());
			for (String name : names) {
				Properties column = new Properties();
				column.set("ColumnName", name);
				schema.add(column);
			}
			columns = new ColumnMeta[schema.size()];
			for (int i = 0; i < columns.length; i++)
				columns[i] = ColumnMeta.fromSchemaRow(schema.get(i));
		}
		return columns;
	}

	@Override
	public Object getValue(int column) {
		Properties row = getCurrentRow();
		return row == null ? null : row.get(getColumns()[column].getName());
	}

	@Override
	public Object getValueAs(int column, int type) throws Exception {
		return ConverterFactory.convert((String) getValue(column), type);
	}

	@Override
	public int getColumnCount() {
		return getColumns().length;
	}

	@Override
	public int getRowCount() {
		return rowCount;
	}

	@Override
	public void setListener(ResultSetListener listener) {
	}
}
