/*
 * Declares the calls a caller makes on an archive component: read entries, extract all or matching
 * files, select an entry, feed data.
 */
package RensaTo;

import java.util.Vector;

/**
 * The public operations of an archive component.
 */
public interface ArchiveOperations {
  void readEntries() throws ArchiveException;

  void extractAll() throws ArchiveException;

  void extractFiles(String fileSpec) throws ArchiveException;

  Vector getEntries();

  void setCurrentIndex(int value) throws ArchiveException;

  void writeData(byte[] data, int offset, int size);
}
