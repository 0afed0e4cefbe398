package RensaTo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The loaded entry list of an archive and the extraction of the entries an ExtractPlan selects.
 */
class ArchiveIndex {
  private ArchiveSource source;

  public void load(ArchiveReader reader, String password) {
    source = new ArchiveSource(reader, password);
    source.load();
  }

  public void setReader(ArchiveReader reader) {
    source.setReader(reader);
  }

  public int getEntryCount() {
    return source.entries.count();
  }

  public EntryHeader getEntry(int index) {
    return source.entries.get(index);
  }

  /** The reader is closed by its owner; the loaded list stays for the next open. */
  public void close() {
  }

  /** Decodes each block that holds a selected entry. */
  public void extract(ExtractPlan plan, String tempPath, ArchiveReader reader) {
    for (int i = 0; i < source.blocks.count(); i++) {
      Block block = source.blocks.get(i);
      boolean needed = false;
      for (int j = 0; j < block.entryIndexes.count(); j++)
        needed |= plan.isSelected(block.entryIndexes.get(j));
      if (!needed)
        continue;
      ArchiveSource.prepareBlock(block, i, plan, false, "");
      ArchiveSource.extractBlock(block, block.dataRanges, tempPath, reader, new EntryExtractor(block, source.entries, plan));
    }
  }

  /** Makes a selected entry without data: a folder or an empty file. */
  public void extractEntry(ExtractPlan plan, int index) {
    if (!plan.isSelected(index) || source.entries.get(index).hasData())
      return;
    OutputStream out = plan.openOutput(index);
    try {
      if (out != null)
        plan.closeOutput(index, out);
    } catch (IOException e) {
      throw new ArchiveRuntimeException(e);
    }
  }
}
