package RensaTo;

/**
 * The event hooks an archive raises while it writes or extracts entries.
 */
interface ArchiveHooks {
  void fireOverwrite(String[] fileName, boolean[] overwrite);

  void fireBeginFile(int index, boolean[] skip);

  void fireEndFile(int index);

  void setWriteToProgressEvent(boolean value);

  void setProgress(int bytes);
}
