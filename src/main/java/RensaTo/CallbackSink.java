/*
 * Declares write methods that each take one fixed mix of ints, strings, string arrays, byte
 * arrays, a long or boolean flags, so an implementer receives values in the shape the caller
 * sends. The interface sets no order between calls.
 */
package RensaTo;

public interface CallbackSink
{
	public void writeIntString(int intValue, String stringValue);

	public void writeStringIntString(String stringValue1, int intValue, String stringValue2);

	public void writeTagged(int tag, String value);

	public void writeEntry(int alias, String value, String password, String keyPassword);

	public void writeEntryExtended(int alias, String value, String password, String keyPassword, String keyTag);

	public void writeTriple(int alias, String value, String password);

	public void writeArray(String[] entries);

	public void writeCall(String name, String command, String stdinFile, String[] arguments, boolean updateAny);

	/**
	 * Unlike the other entry writers, the alias here is a byte array rather than an int.
	 */
	public void writeBlob(byte[] alias, String type, String value, String password, String keyPassword, String keyTag, boolean flag);

	public void writeText(String value);

	public void writeListEntry(int alias, String value, String password, String keyPassword, String[] entries);

	public void writeRecord(int alias, String value, String password, String keyPassword, long intValue, int extra, byte[] entries);
}
