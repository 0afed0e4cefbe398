package RensaTo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The output of a codec: passes bytes on to a stream and counts them. With a size above 0 it
 * passes no more than that (a decrypted block ends in padding).
 */
class OutputProvider extends OutputStream {
  private final OutputStream out;
  private final long size;
  private long processed;

  OutputProvider(OutputStream out, long size) {
    this.out = out;
    this.size = size;
  }

  public long getSize() {
    return size;
  }

  public long getProcessed() {
    return processed;
  }

  @Override
  public void write(int b) throws IOException {
    write(new byte[] {(byte) b}, 0, 1);
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    if (size > 0)
      len = (int) Math.min(len, size - processed);
    if (len <= 0)
      return;
    out.write(b, off, len);
    processed += len;
  }
}
