package RensaTo;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Random access to an archive in a file, a byte array or a stream. A stream is read into
 * memory (and reset afterwards when it supports mark, so it can be read again).
 */
class ArchiveReader {
  private RandomAccessFile file;
  private byte[] data;
  private long pos;
  private boolean closed;

  ArchiveReader(String fileName, String mode) throws IOException {
    file = new RandomAccessFile(fileName, mode);
  }

  ArchiveReader(byte[] data) {
    this.data = data;
  }

  ArchiveReader(InputStream in) throws IOException {
    if (in.markSupported())
      in.mark(Integer.MAX_VALUE);
    data = in.readAllBytes();
    if (in.markSupported())
      in.reset();
  }

  public void seek(long position) throws IOException {
    pos = position;
    if (file != null && !closed)
      file.seek(position);
  }

  public long length() throws IOException {
    return file != null ? file.length() : data.length;
  }

  public int read(byte[] b, int off, int len) throws IOException {
    int n;
    if (file != null) {
      n = file.read(b, off, len);
    } else {
      n = (int) Math.min(len, data.length - pos);
      if (n <= 0)
        return -1;
      System.arraycopy(data, (int) pos, b, off, n);
    }
    if (n > 0)
      pos += n;
    return n;
  }

  public void readFully(byte[] b) throws IOException {
    for (int off = 0; off < b.length; ) {
      int n = read(b, off, b.length - off);
      if (n <= 0)
        throw new EOFException("Unexpected end of archive.");
      off += n;
    }
  }

  public void close() throws IOException {
    closed = true;
    if (file != null)
      file.close();
  }
}
