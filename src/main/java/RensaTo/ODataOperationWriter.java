package RensaTo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Writes the rows of an OData operation as a JSON "value" array under the context contextType,
 * and sets the response status: 200, or 400 when a row cannot be written.
 */
public class ODataOperationWriter extends ODataEntityWriter {
	/** Whether the rows are entities rather than complex values. */
	protected boolean isEntity;
	protected String contextType;
	protected String namespace;
	protected String operationName;
	protected ODataOperation operation;
	protected boolean hasBody;
	protected int rowCount;
	private final List<EventWrapper> rows = new ArrayList<EventWrapper>();

	public ODataOperationWriter setOperation(String namespace, String operationName, ODataOperation operation) {
		this.namespace = namespace;
		this.operationName = operationName;
		this.operation = operation;
		return this;
	}

	public void addRow(EventWrapper row) {
		rows.add(row);
		rowCount++;
	}

	/** The rows are the operation's entities; the columns are those put in columnMap. */
	public void prepare(EventSink sink) throws CodecException {
		isEntity = true;
		contextType = namespace + "." + operationName;
	}

	public void write(EventSink sink) throws CodecException {
		try {
			begin(sink);
			for (EventWrapper row : rows)
				writeEntry(sink, row);
			writeEnd();
		} catch (CodecException e) {
			output.setLength(0);
			writeStatus(sink, true);
			throw e;
		}
		writeStatus(sink, false);
		flush(sink);
	}

	protected void writeStatus(EventSink sink, boolean failed) throws CodecException {
		EventWrapper response = sink.getElement("_response");
		if (response != null)
			response.setAttribute("statuscode", failed ? "400" : "200");
	}

	/** A row as a JSON object of the columns in columnMap; numbers and booleans are checked. */
	@Override
	public void writeEntry(EventSink sink, EventWrapper row) throws CodecException {
		if (output.length() > 0 && output.charAt(output.length() - 1) != '[')
			output.append(',');
		output.append('{');
		boolean first = true;
		for (Map.Entry<String, ColumnInfo> c : columnMap.entrySet()) {
			String value = row.getProperty(c.getKey());
			output.append(first ? "" : ",").append('"').append(JsonEscaper.escape(c.getValue().alias)).append("\":");
			output.append(value == null ? "null" : json(c.getKey(), value, c.getValue().type));
			first = false;
		}
		output.append('}');
	}

	private static String json(String column, String value, String type) throws CodecException {
		String t = type == null ? "" : type;
		boolean ok = true;
		if (t.equals("Edm.Boolean"))
			ok = value.equals("true") || value.equals("false");
		else if (t.matches("Edm\\.(Int16|Int32|Int64|Byte|SByte)"))
			ok = value.matches("-?\\d+");
		else if (t.matches("Edm\\.(Double|Single|Decimal)"))
			ok = value.matches("-?\\d+(\\.\\d+)?([eE][-+]?\\d+)?");
		else
			return "\"" + JsonEscaper.escape(value) + "\"";
		if (!ok)
			throw new CodecException("ODataOperationWriter", "The value '" + value + "' of " + column + " is not of type " + t + ".");
		return value;
	}

	@Override
	protected boolean isJson() {
		return true;
	}

	@Override
	protected String getContentType(EventSink sink) {
		return "application/json;charset=utf-8";
	}

	@Override
	protected void writeStart(String name) {
		output.append("{\"@odata.context\":\"" + baseUrl + "$metadata#" + contextType + "\",\"value\":[");
	}

	@Override
	protected void writeEnd() {
		output.append("]}");
	}
}
