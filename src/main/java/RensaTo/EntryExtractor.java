package RensaTo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;

/**
 * Splits the decoded data of a block into its entries, checks each entry's CRC and hands the
 * bytes to the output the adapter gives for it (none drops them).
 */
class EntryExtractor extends OutputStream {
  private final Block block;
  private final ObjectList<EntryHeader> entries;
  private final ArchiveEntryAdapter adapter;
  private final CRC32 crc = new CRC32();
  private int current = -1;
  private EntryHeader header;
  private OutputStream out;
  private long left;

  EntryExtractor(Block block, ObjectList<EntryHeader> entries, ArchiveEntryAdapter adapter) {
    this.block = block;
    this.entries = entries;
    this.adapter = adapter;
  }

  @Override
  public void write(int b) throws IOException {
    write(new byte[] {(byte) b}, 0, 1);
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    while (len > 0) {
      while (left == 0 && current < block.entryIndexes.count()) {
        next();
      }
      if (header == null)
        return;
      int n = (int) Math.min(len, left);
      crc.update(b, off, n);
      if (out != null) {
        out.write(b, off, n);
        adapter.updateProgress(b, off, n);
      }
      left -= n;
      off += n;
      len -= n;
    }
  }

  private void next() throws IOException {
    endEntry();
    current++;
    header = null;
    if (current >= block.entryIndexes.count())
      return;
    header = entries.get(block.entryIndexes.get(current));
    left = header.size;
    crc.reset();
    out = adapter.openOutput(block.entryIndexes.get(current));
  }

  private void endEntry() throws IOException {
    if (header == null)
      return;
    if (header.crcDefined && (int) crc.getValue() != header.crc)
      throw new ArchiveException(118, "CRC error: " + header.name);
    if (out != null)
      adapter.closeOutput(block.entryIndexes.get(current), out);
    out = null;
  }

  /** Ends the last entry; fails when the block held less data than its entries. */
  void finish() throws IOException {
    while (left == 0 && current < block.entryIndexes.count())
      next();
    if (header != null)
      throw new ArchiveException(118, "Data error: " + header.name);
  }
}
