package RensaTo;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * The component's side of a rewrite of an archive: which stored entries are dropped (excluded)
 * or read again from their local files (skip), where kept data goes while a block is decoded
 * and where it is read back, and the copy of the result over the archive file.
 */
class ArchiveEntryAdapter extends ResultSetAdapter {
  protected Archive archive;
  private boolean[] excluded;
  private boolean[] skip;
  private OutputTarget target;
  private StreamProvider kept;

  ArchiveEntryAdapter(Archive archive) {
    super(archive);
    this.archive = archive;
  }

  public void setExcludedEntries(boolean[] excluded) {
    this.excluded = excluded;
  }

  public void setSkipEntries(boolean[] skip) {
    this.skip = skip;
  }

  public boolean isIncluded(int index) {
    return excluded == null || index >= excluded.length || !excluded[index];
  }

  public boolean isSkipEntry(int index) {
    return skip != null && index < skip.length && skip[index];
  }

  /** An entry read again takes size, time and attributes of its local file. */
  public void updateEntry(EntryHeader header) {
    if (!isSkipEntry(header.index))
      return;
    FileEntry entry = (FileEntry) archive.getEntries().get(header.index);
    header.size = entry.getSize();
    header.modifiedTime = entry.getModifiedTime();
    header.attributes = entry.getAttributes();
  }

  public void setOutputTarget(OutputTarget target) {
    this.target = target;
  }

  public void setOutputStream(StreamProvider kept) {
    this.kept = kept;
  }

  /** The kept data of the block being written again. */
  StreamProvider getKeptData() {
    return kept;
  }

  /** Where the decoded data of a stored entry goes, or null to drop it. */
  OutputStream openOutput(int index) {
    if (target == null || !isIncluded(index) || isSkipEntry(index))
      return null;
    return ((StreamProvider) target).getStream();
  }

  void closeOutput(int index, OutputStream out) throws IOException {
  }

  /** Copies the rewritten archive over the archive file. */
  public void complete(SizedInput merged) {
    try (RandomAccessFile f = new RandomAccessFile(archive.getArchiveName(), "rw")) {
      f.setLength(0);
      byte[] b = new byte[65536];
      int n;
      while ((n = merged.read(b, 0, b.length)) > 0)
        f.write(b, 0, n);
    } catch (IOException e) {
      throw new ArchiveRuntimeException(e);
    }
  }
}
