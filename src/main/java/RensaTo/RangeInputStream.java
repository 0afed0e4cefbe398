/*
 * Serves one archive range, given as {start, length}, as a stream that reports that length and
 * ends after that many bytes.
 */
package RensaTo;

import java.io.IOException;

/**
 * Reads a range of an archive.
 */
class RangeInputStream extends SizedInput {
  private final ArchiveReader reader;
  private final long start;
  private final long length;
  private long pos;

  RangeInputStream(ArchiveReader reader, long[] range) {
    this.reader = reader;
    this.start = range[0];
    this.length = range[1];
  }

  @Override
  public long getLength() {
    return length;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    if (pos >= length)
      return -1;
    // Clamps len to the bytes left in the range: length 10, pos 8, len 5 reads at most 2.
    len = (int) Math.min(len, length - pos);
    reader.seek(start + pos);
    int n = reader.read(b, off, len);
    if (n > 0)
      pos += n;
    return n;
  }
}
