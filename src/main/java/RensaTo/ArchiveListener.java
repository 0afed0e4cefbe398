package RensaTo;

/**
 * The events of an Archive. Every method has a default; onError throws the error unless
 * overridden, and onProgress returning true aborts the running operation.
 */
public interface ArchiveListener {
  default void onBeginFile(int index, String name, boolean[] skip) {
  }

  default void onEndFile(int index, String name) {
  }

  /** fileName[0] may be changed to a new name; overwrite[0] set to replace the file. */
  default void onOverwrite(String[] fileName, boolean[] overwrite) {
  }

  /** Data of an entry (WriteToProgressEvent) or of an archive made in memory. */
  default void onData(String name, byte[] data, int size) {
  }

  default boolean onProgress(long bytes) {
    return false;
  }

  default void onError(int code, String message, int index, String name) {
    throw new ArchiveException(code, message + (name == null ? "" : " (" + name + ")"));
  }
}
