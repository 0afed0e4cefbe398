package RensaTo;

/**
 * The record of one file in a 7z header. index is the position of the entry in the list the
 * header was made from (the source archive, or the entries being written).
 */
class EntryHeader implements Cloneable {
  public String name = "";
  public long size;
  public long compressedSize;
  public long modifiedTime;
  public int attributes;
  public int compressionLevel = -1;
  public boolean encrypted;
  public boolean hasStream;
  public boolean isDir;
  public int crc;
  public boolean crcDefined;
  public int index;

  public boolean hasData() {
    return hasStream;
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new ArchiveException(e);
    }
  }
}
