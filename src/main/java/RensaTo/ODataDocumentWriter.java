package RensaTo;

/**
 * Base of the OData writers: the text goes into output, which flush hands to the sink. version
 * (2.0, 3.0, 4.0) picks the form and baseUrl is the service root.
 */
public abstract class ODataDocumentWriter {
	protected boolean started;
	protected StringBuilder output = new StringBuilder();
	protected double version = 4.0;
	protected String baseUrl = "";
	protected String name;

	/** Sets the document's name, the OData version and the service root. */
	public void init(String name, double version, String baseUrl) {
		this.name = name;
		this.version = version;
		this.baseUrl = baseUrl;
	}

	/** Sets the content type on the sink's response and writes the opening. */
	public void begin(EventSink sink) throws CodecException {
		EventWrapper response = sink.getElement("_response");
		if (response != null)
			response.setAttribute("contenttype", getContentType(sink));
		started = true;
		writeStart(name);
	}

	/** Writes the closing (and the opening when nothing was written) and flushes. */
	public void end(EventSink sink) throws CodecException {
		if (!started)
			begin(sink);
		writeEnd();
		flush(sink);
	}

	/** Hands the text written so far to the sink. */
	public void flush(EventSink sink) throws CodecException {
		sink.write(output.toString());
		output.setLength(0);
	}

	public abstract void writeEntry(EventSink sink, EventWrapper entry) throws CodecException;

	protected abstract boolean isJson();

	protected abstract String getContentType(EventSink sink);

	protected abstract void writeStart(String name);

	protected abstract void writeEnd();
}
