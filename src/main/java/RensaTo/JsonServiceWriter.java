/*
 * Writes an OData service document as JSON. The opening wrapper is written on the first entry,
 * then each named entity entry is appended, and writeEnd closes the wrapper. Versions above 3
 * produce objects with a name, kind and url. Versions above 2 produce objects with a name and url.
 * Older versions list quoted URL strings under d.EntitySets.
 */
package RensaTo;

public class JsonServiceWriter extends ODataDocumentWriter {
	
	
	/**
	 * Counts entries written so far, so that a comma goes before every entry but the first.
	 */
	private int entryCount = 0;

	public JsonServiceWriter() {
		super();
	}
	
	@Override
  public void writeEntry(EventSink writer, EventWrapper entry) throws CodecException {
		
		// The wrapper is opened lazily, so writeStart output always comes before the first entry.
		if (!this.started){
			this.begin(writer);
		}
		
		// function imports are not listed
		if (entry != null && !CodecUtils.isEmpty(entry.getProperty("odata:name"))
				&& !StringCompare.isEqual(entry.getProperty("odata:kind"), "FunctionImport")){
			if (entryCount>0)
				output.append(",");
			boolean isVer40 = (version > 3.0);
			if (isVer40){
				output.append("{\"name\":\""+JsonEscaper.escape(entry.getProperty("odata:name"))+"\",\"kind\":\""+
								JsonEscaper.escape(entry.getProperty("odata:kind"))+"\",\"url\":\""+
								JsonEscaper.escape(CodecUtils.encodeUrl(entry.getProperty("odata:name")))+"\"}");			
			}else{
				boolean isVer30plus = (version > 2.0);
				if (isVer30plus){
					output.append("{\"name\":\""+JsonEscaper.escape(entry.getProperty("odata:name"))+"\",\"url\":\""+
									JsonEscaper.escape(CodecUtils.encodeUrl(entry.getProperty("odata:name")))+"\"}");			
				}else{
					// Only the URL-encoded name is written here, e.g. ,"Orders" for a second entry
					// named Orders.
					output.append("\""+JsonEscaper.escape(CodecUtils.encodeUrl(entry.getProperty("odata:name")))+"\"");
				}
			}
			entryCount++;
		}
		
		// The output is flushed after each call, including calls for entries that are skipped.
		this.flush(writer);
	}
		
	@Override
	protected boolean isJson(){
		return true;
	}
	
	@Override
	protected String getContentType(EventSink writer){
		return "application/json;charset=utf-8";
	}
	

	@Override
	protected void writeStart(String name) {
		boolean isVer40 = (version >=4.0);
		if (isVer40){
			output.append("{\"@odata.context\":\""+this.baseUrl+"$metadata\",\"value\":[");			
		}else {
			boolean isVer30plus = (version > 2.0);
			if (isVer30plus){
				output.append("{\"odata.metadata\":\""+this.baseUrl+"$metadata\",\"value\":[");			
			}else{
				output.append("{\r\n");	
				output.append("\"d\" : {\r\n");	
				output.append("\"EntitySets\" : [\r\n");	
			}
		}
	}

	@Override
	protected void writeEnd() {
		// The closing matches the opening: above version 2 it closes the value array and the
		// object, and otherwise it closes EntitySets, d and the outer object with CRLFs.
		boolean isVer30plus = (version > 2.0);
		if (isVer30plus){
			output.append("]}");			
		}else{
			output.append("\r\n");	
			output.append("]");	
			output.append("\r\n");	
			output.append("}");	
			output.append("\r\n");	
			output.append("}");	
		}
	}
}
