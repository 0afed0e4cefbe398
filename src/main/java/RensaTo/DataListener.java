/*
 * Callback interface that receives row status, codes, column descriptors, column names and raw
 * record bytes.
 */
package RensaTo;

public interface DataListener
{
	void onRowStatus(int state, boolean[] nulls);

	void onCode(int code);

	void onDescriptor(String name, int maxWidth, int typeCode, String typeName, boolean[] nulls);

	void onNames(String[] names, boolean[] nulls);

	void onRecord(byte [] row, String name, long pos, int rowLength);
}
