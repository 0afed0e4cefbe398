package RensaTo;

import java.io.InputStream;

/**
 * What an archive writer asks of the component per entry (by index): dictionary size,
 * method type (1 Copy, 2 LZMA, 3 LZMA2, 4 BZip2, 5 Deflate), password, its data; plus the
 * header flags, archive data made in memory, progress and a key cache.
 */
interface EntryListener {
  int getDictionarySize(int index);

  int getMethodType(int index);

  boolean isEnableFilter();

  boolean isHeaderCompression();

  boolean isHeaderEncryption();

  void writeData(byte[] data, int offset, int length);

  void updateProgress(byte[] data, int offset, int length);

  InputStream openEntryStream(int index);

  boolean hasPassword(int index);

  String getPassword(int index);

  void putCached(String key, byte[] value);

  byte[] getCached(String key);
}
