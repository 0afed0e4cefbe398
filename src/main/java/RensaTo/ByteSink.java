/*
 * Declares a DataSink that takes byte ranges, raw or not, flushes and closes, reports errors and
 * receives field metadata.
 */
package RensaTo;

public interface ByteSink extends DataSink {
	
	public void write(byte[] data, int offset, int length) ;
	
	public void writeRaw(byte[] data, int offset, int length);

	public void flush();
	
	public void close() ;
	
	public void onError(int numCode, String jdbcStateCode) ;
	
	public void writeFields(byte barray[], String table, String schema, String catalog, boolean lookupTable[]) ;

}
