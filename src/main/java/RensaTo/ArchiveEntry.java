package RensaTo;

/**
 * An entry of an archive: its name inside the archive, its local file and compression level
 * (-1 is the default level, 0 stores the data).
 */
public class ArchiveEntry implements Cloneable {
  private String name = "";
  private String localFile = "";
  private int compressionLevel = -1;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name == null ? "" : name;
  }

  public String getLocalFile() {
    return localFile;
  }

  public void setLocalFile(String localFile) {
    this.localFile = localFile == null ? "" : localFile;
  }

  public int getCompressionLevel() {
    return compressionLevel;
  }

  public void setCompressionLevel(int compressionLevel) {
    this.compressionLevel = compressionLevel;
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
