package RensaTo;

/**
 * Writes ranges of bytes for the different kinds of element.
 */
public interface ByteBufferOps
{
    /**
     * Write a data element.
     * 
     * @param data Bytes to write.
     * @param offset Offset in <code>data</code> to start reading from.
     * @param length Number of bytes in <code>data</code> to read.
     * @param buffer Flag passed with the bytes.
     */
    public void write(byte[] data, int offset, int length, boolean buffer);
    
    /**
     * Write a tag.
     * 
     * @param tag Bytes to write.
     * @param offset Offset in <code>tag</code> to start reading from.
     * @param length Number of bytes in <code>tag</code> to read.
     * @param buffer Flag passed with the bytes.
     */
    public void writeTag(byte[] tag, int offset, int length, boolean buffer);
    
    /**
     * Write an integer element.
     * 
     * @param data Bytes to write.
     * @param offset Offset in <code>data</code> to start reading from.
     * @param length Number of bytes in <code>data</code> to read.
     * @param buffer Flag passed with the bytes.
     */
    public void writeInt(byte[] data, int offset, int length, boolean buffer);
    
    /**
     * Write the end of an element.
     * 
     * @param data Bytes to write.
     * @param offset Offset in <code>data</code> to start reading from.
     * @param length Number of bytes in <code>data</code> to read.
     * @param buffer Flag passed with the bytes.
     */
    public void writeEnd(byte[] data, int offset, int length, boolean buffer);
}
