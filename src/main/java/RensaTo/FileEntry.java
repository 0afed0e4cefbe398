package RensaTo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import org.tukaani.xz.LZMA2Options;

/**
 * An entry with its file details: size, packed size, modified time (ms), Windows attributes
 * (0x10 directory, 0x20 file), encryption flag, its own password and, optionally, data to
 * store instead of the local file.
 */
public class FileEntry extends ArchiveEntry {
  private long size;
  private long compressedSize;
  private long modifiedTime = System.currentTimeMillis();
  private int attributes = 0x20;
  private boolean encrypted;
  private String password = "";
  private InputStream data;

  public long getSize() {
    return size;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public long getCompressedSize() {
    return compressedSize;
  }

  public void setCompressedSize(long compressedSize) {
    this.compressedSize = compressedSize;
  }

  public long getModifiedTime() {
    return modifiedTime;
  }

  public void setModifiedTime(long modifiedTime) {
    this.modifiedTime = modifiedTime;
  }

  public int getAttributes() {
    return attributes;
  }

  public void setAttributes(int attributes) {
    this.attributes = attributes;
  }

  public boolean isEncrypted() {
    return encrypted;
  }

  public void setEncrypted(boolean encrypted) {
    this.encrypted = encrypted;
  }

  /** The entry's own password; empty uses the archive password. */
  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password == null ? "" : password;
  }

  public InputStream getData() {
    return data;
  }

  public void setData(InputStream data) {
    this.data = data;
  }

  /** The dictionary size of the entry's level, or -1 for the archive default. */
  public int getDictionarySize() {
    if (getCompressionLevel() < 0)
      return -1;
    try {
      return new LZMA2Options(Math.min(getCompressionLevel(), 9)).getDictSize();
    } catch (Exception e) {
      return -1;
    }
  }

  /** Level 0 stores the data (type 1, Copy); otherwise the archive default method. */
  public int getType() {
    return getCompressionLevel() == 0 ? 1 : 0;
  }

  /** Reads size, time and directory flag from the local file; a missing one is refused unless data is given. */
  public void refreshInfo() {
    File f = new File(getLocalFile());
    if (!f.exists() && data == null)
      throw new ArchiveException(new FileNotFoundException(f.getPath() + " (No such file or directory)"));
    if (!f.exists())
      return;
    boolean dir = f.isDirectory();
    size = dir ? 0 : f.length();
    modifiedTime = f.lastModified();
    attributes = dir ? 0x10 : (attributes & ~0x10) | 0x20;
  }
}
