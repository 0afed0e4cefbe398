package RensaTo;

import java.io.InputStream;

/**
 * What an archive writer asks of the component per entry (by index): dictionary size
 * (precision), method type (1 Copy, 2 LZMA, 3 LZMA2, 4 BZip2, 5 Deflate), password (name),
 * its data; plus the header flags, archive data made in memory, progress and a key cache.
 */
interface EntryListener {
  int getColumnPrecision(int id);

  int getColumnType(int id);

  boolean isEnableFilter();

  boolean isHeaderCompression();

  boolean isHeaderEncryption();

  void writeData(byte[] data, int offset, int length);

  void updateProgress(byte[] data, int offset, int length);

  InputStream openEntryStream(int column);

  boolean hasName(int column);

  String getColumnName(int column);

  void storeBlob(String key, byte[] value);

  byte[] getBlob(String key);
}
