package RensaTo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Writes a new 7z archive to a file, a stream or memory (the archive bytes then go to the
 * listener's writeData). Each entry with data is a block of its own; the listener gives the
 * method, dictionary size and password of each entry.
 */
class ArchiveWriter {
  private final EntryListener listener;
  private final String tempPath;
  private RandomAccessFile file;
  private OutputStream target;
  private StreamProvider provider;
  private ArchiveOutput output;

  ArchiveWriter(OutputStream target, EntryListener listener, String tempPath) {
    this(listener, tempPath);
    this.target = target;
  }

  ArchiveWriter(RandomAccessFile file, EntryListener listener, String tempPath) {
    this(listener, tempPath);
    this.file = file;
  }

  ArchiveWriter(EntryListener listener, String tempPath) {
    this.listener = listener;
    this.tempPath = tempPath;
  }

  public void start() {
    if (file != null) {
      output = new ArchiveOutput(file, listener, tempPath);
    } else {
      provider = new StreamProvider(tempPath);
      output = provider.getFile() != null ? new ArchiveOutput(provider.getFile(), listener, tempPath)
        : new ArchiveOutput(provider.getStream(), listener, tempPath);
    }
    output.begin();
  }

  public EntryHeader addEntry(EntryListener listener, boolean buffered, int index, String name, int attributes,
      InputStream data, long size, long time) throws IOException {
    return addEntry(output, tempPath, listener, buffered, index, name, attributes, data, size, time);
  }

  /** Writes the header; an archive not written to a file is then copied to its target. */
  public void finish() throws IOException {
    output.writeTrailer(null, null, 0);
    if (provider == null)
      return;
    if (provider.getFile() != null)
      provider.setLength(provider.getFile().length());
    else
      System.arraycopy(output.getHeaderBytes(), 0, provider.getBuffer(), 8, 24);
    byte[] b = new byte[65536];
    int n;
    while ((n = provider.read(b, 0, b.length)) > 0) {
      if (target != null)
        target.write(b, 0, n);
      else
        listener.writeData(b, 0, n);
    }
    if (target != null)
      target.flush();
  }

  public void close() throws IOException {
    if (file != null)
      file.close();
    if (provider != null)
      provider.close();
    if (target != null)
      target.close();
  }

  /** Sets the key of a password codec, derived once per password and kept by the listener. */
  static void setKey(PasswordCodec codec, String password, EntryListener listener) {
    codec.setPassword(password);
    String key = AesCodec.cacheKey(password, codec.getData());
    byte[] cached = listener.getCached(key);
    if (cached == null) {
      codec.deriveKey();
      listener.putCached(key, codec.getKey());
    } else {
      codec.setKey(cached);
    }
  }

  /**
   * Adds an entry to an archive being written. A folder or an empty entry gets no data; any
   * other is read from data (or the listener's stream for the entry) and encoded as a block:
   * BCJ x86 first for .exe/.dll when the filter is enabled, the entry's method (1 Copy, 2 LZMA,
   * 3 LZMA2, 4 BZip2, 5 Deflate), then 7zAES when the entry has a password.
   */
  static EntryHeader addEntry(ArchiveOutput output, String tempPath, EntryListener listener, boolean buffered,
      int index, String name, int attributes, InputStream data, long size, long time) throws IOException {
    EntryHeader header = new EntryHeader();
    header.name = name.replace('\\', '/');
    while (header.name.endsWith("/"))
      header.name = header.name.substring(0, header.name.length() - 1);
    header.attributes = attributes;
    header.modifiedTime = time;
    header.index = index;
    header.isDir = (attributes & 0x10) != 0;
    output.addEntry(header);
    int type = listener.getMethodType(index);
    header.compressionLevel = type == 1 ? 0 : -1;
    if (header.isDir || size == 0) {
      if (buffered && data != null)
        data.close();
      return header;
    }
    InputStream in = data != null ? data : listener.openEntryStream(index);
    try {
      Block block = new Block();
      block.entryIndexes.add(output.entries.count() - 1);
      String lower = header.name.toLowerCase();
      if (listener.isEnableFilter() && type != 1 && (lower.endsWith(".exe") || lower.endsWith(".dll")))
        block.coderSpecs.add(new CoderInfo(0x03030103, null));
      int dict = listener.getDictionarySize(index);
      if (type == 1) {
        block.coderSpecs.add(new CoderInfo(0x00, null));
      } else if (type == 2) {
        block.coderSpecs.add(new CoderInfo(0x030101, dict <= 0 ? null
          : new byte[] {0x5D, (byte) dict, (byte) (dict >>> 8), (byte) (dict >>> 16), (byte) (dict >>> 24)}));
      } else if (type == 4) {
        block.coderSpecs.add(new CoderInfo(0x040202, null));
      } else if (type == 5) {
        block.coderSpecs.add(new CoderInfo(0x040108, null));
      } else {
        block.coderSpecs.add(new CoderInfo(0x21, null));
      }
      if (listener.hasPassword(index))
        block.coderSpecs.add(new CoderInfo(0x06F10701, null));
      for (int k = 0; k < block.coderSpecs.count(); k++) {
        Codec codec = Codec.create(block.coderSpecs.get(k), true);
        if (codec instanceof Lzma2Encoder)
          ((Lzma2Encoder) codec).setDictSize(dict);
        if (codec instanceof PasswordCodec)
          setKey((PasswordCodec) codec, listener.getPassword(index), listener);
        block.coders.add(codec);
      }
      output.writeBlock(block, new BlockReader(block, output.entries, listener, in), tempPath, null);
      header.hasStream = true;
      header.compressedSize = block.packedSizes.get(0);
      header.encrypted = block.isEncrypted();
    } finally {
      if (data == null || buffered)
        in.close();
    }
    return header;
  }
}
