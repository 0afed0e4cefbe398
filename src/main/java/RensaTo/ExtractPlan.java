/*
 * Decides for each archive entry whether and where its extracted bytes go. Callers mark entries
 * with select or selectAll, then call commit to set the progress total. During extraction,
 * openOutput gives each entry's stream, or null to drop its bytes. closeOutput then closes the
 * stream, stamps a local file's time and fires the end event.
 */
package RensaTo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The entries an extraction writes and where each goes: to its local file (made with its
 * folders; an existing file only when Overwrite is set or the listener allows it) or, with
 * WriteToProgressEvent, to the data event.
 */
class ExtractPlan extends ArchiveEntryAdapter {
  private final boolean[] selected;

  ExtractPlan(Archive archive) {
    super(archive);
    selected = new boolean[archive.getEntries().size()];
  }

  public void select(int index, boolean value) {
    selected[index] = value;
  }

  public void selectAll() {
    java.util.Arrays.fill(selected, true);
  }

  /** Sums the size to extract as the progress total. */
  public void commit() {
    long total = 0;
    for (int i = 0; i < selected.length; i++) {
      if (selected[i])
        total += ((FileEntry) archive.getEntries().get(i)).getSize();
    }
    // Clamped to int: a 3 GB total shows as Integer.MAX_VALUE.
    archive.progressTotal = (int) Math.min(total, Integer.MAX_VALUE);
  }

  public boolean isSelected(int index) {
    // Indexes past the entry count known at construction count as unselected instead of failing.
    return index < selected.length && selected[index];
  }

  @Override
  OutputStream openOutput(int index) {
    if (!isSelected(index))
      return null;
    // One-element arrays let the listener answer back; setting skip leaves the entry unwritten by
    // returning null.
    boolean[] skip = {false};
    archive.fireBeginFile(index, skip);
    if (skip[0])
      return null;
    FileEntry entry = (FileEntry) archive.getEntries().get(index);
    if (archive.isWriteToProgressEvent()) {
      return new OutputStream() {
        @Override
        public void write(int b) {
          write(new byte[] {(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) {
          archive.writeEntryData(index, b, off, len);
        }
      };
    }
    File file = new File(entry.getLocalFile());
    if (file.exists() && !archive.overwriteExisting) {
      String[] name = {entry.getLocalFile()};
      boolean[] overwrite = {false};
      archive.fireOverwrite(name, overwrite);
      // The listener may rename instead of allowing overwrite: a changed name is written even
      // without permission, and only an unchanged name without permission skips.
      if (!overwrite[0] && name[0].equals(entry.getLocalFile()))
        return null;
      file = new File(name[0]);
    }
    try {
      // Attribute 0x10 marks a directory: the folder is made and any data for it is discarded.
      if ((entry.getAttributes() & 0x10) != 0) {
        file.mkdirs();
        return OutputStream.nullOutputStream();
      }
      if (file.getParentFile() != null)
        file.getParentFile().mkdirs();
      return new FileOutputStream(file);
    } catch (IOException e) {
      throw new ArchiveRuntimeException(e);
    }
  }

  @Override
  void closeOutput(int index, OutputStream out) throws IOException {
    out.close();
    FileEntry entry = (FileEntry) archive.getEntries().get(index);
    // Only a local file gets the entry's modified time; progress-event output has no file to
    // stamp.
    if (!archive.isWriteToProgressEvent())
      new File(entry.getLocalFile()).setLastModified(entry.getModifiedTime());
    archive.fireEndFile(index);
  }
}
