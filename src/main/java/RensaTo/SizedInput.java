package RensaTo;

import java.io.InputStream;

/**
 * The input of a codec: a stream of known length.
 */
abstract class SizedInput extends InputStream {
  public abstract long getLength();

  @Override
  public int read() throws java.io.IOException {
    byte[] b = new byte[1];
    return read(b, 0, 1) <= 0 ? -1 : b[0] & 0xFF;
  }
}
