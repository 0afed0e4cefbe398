package RensaTo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * A scratch buffer written first and read back after: a temporary file in the given folder,
 * or memory when the folder is empty. getBuffer gives the live array of a memory buffer.
 * setLength changes the length told to readers, not the data.
 */
class StreamProvider extends SizedInput implements OutputTarget {
  private RandomAccessFile file;
  private File tempFile;
  private byte[] buffer;
  private long written;
  private long length;
  private long readPos;

  StreamProvider(String tempPath) {
    if (tempPath != null && tempPath.length() > 0) {
      try {
        tempFile = File.createTempFile("arc", ".tmp", new File(tempPath));
        file = new RandomAccessFile(tempFile, "rw");
      } catch (IOException e) {
        throw new ArchiveRuntimeException(e);
      }
    } else {
      buffer = new byte[8192];
    }
  }

  /** The temporary file, or null for a memory buffer. */
  public RandomAccessFile getFile() {
    return file;
  }

  public byte[] getBuffer() {
    return buffer;
  }

  public OutputStream getStream() {
    return new OutputStream() {
      @Override
      public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
      }

      @Override
      public void write(byte[] b, int off, int len) throws IOException {
        append(b, off, len);
      }
    };
  }

  private void append(byte[] b, int off, int len) throws IOException {
    if (file != null) {
      file.seek(written);
      file.write(b, off, len);
    } else {
      if (written + len > buffer.length)
        buffer = Arrays.copyOf(buffer, (int) Math.max(buffer.length * 2L, written + len));
      System.arraycopy(b, off, buffer, (int) written, len);
    }
    written += len;
    length = Math.max(length, written);
  }

  @Override
  public void writeText(String text) {
    byte[] b = TextHelper.toBytes(text);
    try {
      append(b, 0, b.length);
    } catch (IOException e) {
      throw new ArchiveRuntimeException(e);
    }
  }

  @Override
  public long getLength() {
    return length;
  }

  public void setLength(long length) {
    this.length = length;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    long end = file != null ? Math.min(length, file.length()) : Math.min(length, written);
    if (readPos >= end)
      return -1;
    len = (int) Math.min(len, end - readPos);
    if (file != null) {
      file.seek(readPos);
      len = file.read(b, off, len);
    } else {
      System.arraycopy(buffer, (int) readPos, b, off, len);
    }
    readPos += len;
    return len;
  }

  @Override
  public void close() {
    try {
      if (file != null)
        file.close();
    } catch (IOException e) {
      // the temporary file is deleted anyway
    }
    if (tempFile != null)
      tempFile.delete();
    buffer = null;
  }
}
