/*
 * Streams the entries of one block back to back to an encoder, moving to the next entry when the
 * current one's input ends. It computes each entry's CRC and reports progress to a listener. With
 * a single stream, an entry's size comes from the bytes read. Otherwise, an entry whose input ends
 * before its recorded size fails.
 */
package RensaTo;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * The data of the entries of a block to encode, one after the other: kept data of a rewritten
 * block, entries read again from their local files, or the one stream of a new entry (read to
 * its end, which sets the entry's size). Sets the CRC of each entry.
 */
class BlockReader extends SizedInput {
  private final Block block;
  private final ObjectList<EntryHeader> entries;
  private final EntryListener listener;
  private final ArchiveEntryAdapter adapter;
  private final InputStream single;
  private final CRC32 crc = new CRC32();
  private int current = -1;
  private EntryHeader header;
  private InputStream in;
  private long left;
  private long count;

  BlockReader(Block block, ObjectList<EntryHeader> entries, ArchiveEntryAdapter adapter) {
    this(block, entries, adapter, adapter, null);
  }

  BlockReader(Block block, ObjectList<EntryHeader> entries, EntryListener listener, InputStream single) {
    this(block, entries, listener, null, single);
  }

  private BlockReader(Block block, ObjectList<EntryHeader> entries, EntryListener listener, ArchiveEntryAdapter adapter, InputStream single) {
    this.block = block;
    this.entries = entries;
    this.listener = listener;
    this.adapter = adapter;
    this.single = single;
  }

  @Override
  public long getLength() {
    long total = 0;
    for (int i = 0; i < block.entryIndexes.count(); i++)
      total += entries.get(block.entryIndexes.get(i)).size;
    return total;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    while (true) {
      if (header == null && !next())
        return -1;
      // left caps each read at the entry's remaining size. At zero the entry ends without another
      // read, so input past it is not consumed.
      int n = left == 0 ? -1 : in.read(b, off, (int) Math.min(len, left));
      if (n == -1) {
        endEntry();
        continue;
      }
      crc.update(b, off, n);
      count += n;
      left -= n;
      listener.updateProgress(b, off, n);
      return n;
    }
  }

  private boolean next() throws IOException {
    // current starts at -1, so the first call takes position 0 of entryIndexes.
    if (++current >= block.entryIndexes.count())
      return false;
    header = entries.get(block.entryIndexes.get(current));
    crc.reset();
    count = 0;
    if (single != null) {
      in = single;
      // A single stream has no known size, so only its end closes the entry.
      left = Long.MAX_VALUE;
    } else {
      in = adapter.isSkipEntry(header.index) ? adapter.openEntryStream(header.index) : adapter.getKeptData();
      left = header.size;
    }
    return true;
  }

  private void endEntry() throws IOException {
    if (single != null)
      header.size = count;
    else if (left > 0)
      throw new ArchiveException(118, "Data of " + header.name + " ended early.");
    header.crc = (int) crc.getValue();
    header.crcDefined = true;
    closeInput();
    header = null;
  }

  private void closeInput() throws IOException {
    // Only streams opened per entry are closed here; kept data and the single stream are left
    // open, since adapter is null in single mode.
    if (in != null && adapter != null && adapter.isSkipEntry(header.index))
      in.close();
    in = null;
  }

  @Override
  public void close() {
    try {
      if (header != null)
        closeInput();
    } catch (IOException e) {
      // nothing more is read
    }
  }
}
