/*
 * Holds one column block read from a packet buffer: a size, the column names, counters, flags, a
 * length-prefixed data string and an optional trailing checksum.
 */
package RensaTo;

public class ColumnBlock
{
  public int size;
  public int columnCount;
  public int options;
  public int recordCount;
  public int offset;
  public int checksum;
  public int flags;
  public TextBuffer names;
  public NameList columns;
  public DataBuffer data;

  public ColumnBlock()
  {
    names = new TextBuffer();
    columns = new NameList();
    data = new DataBuffer();

    size = 0;
    columnCount = 0;
    options = 0;
    recordCount = 0;
    offset = 0;
    checksum = 0;
    flags = 0;
  }

  public void readFrom(int version, PacketBuffer buffer)
  {
    size = buffer.readInt();

    int start = buffer.getPosition();

    columnCount = buffer.readShort();

    names.setValue(buffer.readString(buffer.readShort()));
    // Names are appended to the existing list, so reading twice into one block accumulates them.
    for (int j = 0; j < columnCount; j++)
      columns.add(StringUtil2.toColumnName(buffer.readString(buffer.readShort())));

    // Version 1 blocks have no options field.
    if (version != 1)
    {
      options = buffer.readInt();
    }
    recordCount = buffer.readInt();
    offset = buffer.readNumber();
    flags = buffer.readShort();

    short length = buffer.readShort();
    data.set(buffer.readString(length), length);

    // the checksum is only present when at least four bytes of the block remain
    int remaining = size - buffer.getPosition() + start;
    // Example: with size 40 and 36 bytes consumed since start, remaining is 4, so the checksum is
    // read.
    if (remaining >= 4) {
      checksum = buffer.readInt();
    }
  }
}
