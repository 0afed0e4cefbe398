/*
 * Holds the state the archive components share and the checks they run before and during work.
 * Changing the archive name or resetting clears the selection and calls the subclass's cleanUp,
 * and setArchiveName and beginWrite refuse with code 125 while state is 2. A write starts with
 * beginWrite, which marks each entry whose attributes are not excluded. Per-file and progress
 * events go to the listener, and once it answers true to onProgress, that call and every later
 * setProgress throw AbortException until beginWrite or reset clears aborted. Settings arrive as
 * "Name" or "Name=value" strings through getProperty.
 */
package RensaTo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Vector;

/**
 * State, settings and events shared by the archive components: the entry list, the archive
 * name and streams, the busy state (0 idle, 1 read, 2 busy), exclusion rules and the listener.
 */
public abstract class ArchiveBase extends ConfigBase implements ArchiveHooks {
  protected static byte[] emptyData = new byte[0];

  /**
   * Raw Vector: isEntryExcluded and beginWrite cast its elements to FileEntry, and the file events
   * cast them to ArchiveEntry, so each element must cast to both.
   */
  protected Vector entries = new Vector();
  protected String archiveFile = "";
  protected String excludePattern = "";
  /**
   * Only 2 makes the guarded setters refuse, so a component in state 1 can still be renamed.
   */
  protected int state = 0;
  protected int progressCount = 0;
  protected int progressTotal = 0;
  protected int currentIndex = -1;
  /**
   * Bit mask tested against each FileEntry's attributes; 0 excludes nothing.
   */
  protected int excludedAttributes = 0;
  protected boolean aborted = false;
  protected boolean overwriteExisting = false;
  protected boolean closeStream = false;
  /**
   * Parallel to entries and filled by beginWrite; clearState sets it back to null.
   */
  protected boolean[] selectedEntries = null;
  protected InputStream inputStream = null;
  protected OutputStream outputStream = null;
  protected ArchiveListener archiveListener = null;
  private Properties options = new Properties();
  private boolean writeToProgressEvent = false;
  private int position = 0;

  protected ArchiveBase(Object syncObject) {
    super(syncObject);
  }

  protected abstract void openArchive() throws IOException, ArchiveException;

  protected abstract void closeArchive() throws IOException;

  protected abstract void reportProgress(int delta) throws ArchiveException;

  protected abstract void cleanUp() throws IOException;

  protected abstract void addEntry();

  public abstract void setCurrentIndex(int value) throws ArchiveException;

  public boolean isBusy() {
    return state == 2;
  }

  /**
   * Always throws, so code after a call to it in a guard is not reached when the guard holds.
   */
  protected void raiseError(int code, String message) throws ArchiveException {
    throw new ArchiveException(code, message);
  }

  /** The settings a helper archive copies: ExtractToPath. */
  public Properties getOptions() {
    return options;
  }

  public void setOptions(Properties options) {
    this.options = options;
  }

  public String getArchiveName() {
    return archiveFile;
  }

  public void setArchiveName(String value) throws ArchiveException {
    if (isBusy()) {
      raiseError(125, "Component is busy.");
    }
    // Clearing first drops the selection and the subclass state of the previous archive; a null
    // name becomes the empty string.
    clearState();
    archiveFile = value == null ? "" : value;
  }

  /** An entry whose attributes have any of the excluded attributes is left out. */
  protected boolean isEntryExcluded(int index) {
    // Example: attributes 0x21 with mask 0x01 give 0x01, so the entry is excluded; with mask 0 the
    // result is always 0.
    return (((FileEntry) entries.get(index)).getAttributes() & excludedAttributes) != 0;
  }

  /** A local file matching ExcludePattern is left out. */
  protected boolean isFileExcluded(String localFile, int index) {
    if (localFile == null || excludePattern == null || excludePattern.length() == 0)
      return false;
    // Either the base name of the local file or the entry name can match, and either match
    // excludes the entry; ignoreCase is passed as false.
    return matchesPattern(new File(localFile).getName(), excludePattern, false)
      || matchesPattern(((ArchiveEntry) entries.get(index)).getName(), excludePattern, false);
  }

  /** A file that is the archive itself is read into memory before the archive is written. */
  protected boolean needsBuffering(String localFile) {
    // Paths are made absolute but not canonical, so two spellings of one file, such as one
    // containing "..", do not compare equal.
    return localFile != null && archiveFile.length() > 0
      && new File(localFile).getAbsoluteFile().equals(new File(archiveFile).getAbsoluteFile());
  }

  protected InputStream readFile(File file, boolean inMemory) throws IOException {
    // In memory, the whole file is read now, so writing the archive over that same file later
    // cannot change the bytes being added.
    return inMemory ? new ByteArrayInputStream(Files.readAllBytes(file.toPath())) : new FileInputStream(file);
  }

  protected void fireDataEvent(byte[] data, int size, String name, int progress) {
    // Only the name, data and size reach the listener.
    if (archiveListener != null)
      archiveListener.onData(name, data, size);
  }

  protected void fireError(String message, int code, int index, String name) {
    // Without a listener the error is thrown with the entry name appended; with one, the listener
    // decides, and the default onError throws as well.
    if (archiveListener == null)
      throw new ArchiveException(code, message + " (" + name + ")");
    archiveListener.onError(code, message, index, name);
  }

  public void fireOverwrite(String[] fileName, boolean[] overwrite) {
    if (archiveListener != null)
      archiveListener.onOverwrite(fileName, overwrite);
  }

  public void fireBeginFile(int index, boolean[] skip) {
    // The subclass's setCurrentIndex runs before the listener, so the listener sees this entry as
    // current, and it may throw before any event.
    setCurrentIndex(index);
    if (archiveListener != null)
      archiveListener.onBeginFile(index, ((ArchiveEntry) entries.get(index)).getName(), skip);
  }

  public void fireEndFile(int index) {
    if (archiveListener != null)
      archiveListener.onEndFile(index, ((ArchiveEntry) entries.get(index)).getName());
  }

  /** Adds bytes to the progress; a listener answering true aborts with AbortException. */
  public void setProgress(int bytes) {
    progressCount += bytes;
    // The subclass hears each delta before the listener is asked, so even the call that aborts is
    // reported.
    reportProgress(bytes);
    if (archiveListener != null && archiveListener.onProgress(progressCount))
      aborted = true;
    if (aborted)
      throw new AbortException("User aborted.");
  }

  public void setWriteToProgressEvent(boolean value) {
    writeToProgressEvent = value;
  }

  public boolean isWriteToProgressEvent() {
    return writeToProgressEvent;
  }

  /** Directories are not made when entry data goes to events. */
  protected boolean skipsDirectories() {
    return writeToProgressEvent;
  }

  protected boolean matchesPattern(String name, String spec, boolean ignoreCase) {
    // An empty spec matches nothing rather than everything.
    if (spec == null || spec.length() == 0)
      return false;
    return WildcardMatcher.matchesIgnoreCase(name, spec, ignoreCase);
  }

  /** Marks the entries to write; false when there is nothing to write. */
  protected boolean beginWrite() throws ArchiveException {
    if (isBusy()) {
      raiseError(125, "Component is busy.");
    }
    aborted = false;
    // A new array for each write, sized to the entries at this moment.
    selectedEntries = new boolean[entries.size()];
    for (int i = 0; i < entries.size(); i++) {
      FileEntry entry = (FileEntry) entries.get(i);
      // Entries without in-memory data call refreshInfo before their attributes are tested for
      // exclusion.
      if (entry.getData() == null)
        entry.refreshInfo();
      selectedEntries[i] = !isEntryExcluded(i);
    }
    // True even when every entry is excluded; only an empty entry list gives false.
    return entries.size() > 0;
  }

  protected void closeStreams() throws IOException {
    // Without CloseStream both streams stay open; the references are dropped either way.
    if (closeStream) {
      if (inputStream != null)
        inputStream.close();
      if (outputStream != null)
        outputStream.close();
    }
    inputStream = null;
    outputStream = null;
  }

  protected void clearState() {
    state = 0;
    selectedEntries = null;
    try {
      // Failures in cleanUp are swallowed so that state and selection still reset.
      cleanUp();
    } catch (IOException e) {
      // the state is cleared anyway
    }
  }

  public void reset() throws ArchiveException {
    try {
      closeStreams();
    } catch (IOException e) {
      // a failing close does not stop the reset
    }
    clearState();
    entries.clear();
    archiveFile = "";
    excludePattern = "";
    excludedAttributes = 0;
    aborted = false;
    overwriteExisting = false;
    writeToProgressEvent = false;
    // A new Properties object, so an object obtained earlier from getOptions no longer affects
    // this component.
    options = new Properties();
  }

  /** Settings by name: ExtractToPath, ExcludePattern, ExcludedAttributes, Overwrite, CloseStream. */
  protected String handleProperty(ConfigProperty property) throws ArchiveException {
    if (property.isNamed("ExtractToPath")) {
      if (property.isQuery())
        return toLocalPath("");
      options.set("ExtractToPath", property.getString());
    } else if (property.isNamed("ExcludePattern")) {
      if (property.isQuery())
        return excludePattern;
      excludePattern = property.getString();
    } else if (property.isNamed("ExcludedAttributes")) {
      if (property.isQuery())
        return "" + excludedAttributes;
      excludedAttributes = property.getInt();
    } else if (property.isNamed("Overwrite")) {
      if (property.isQuery())
        return "" + overwriteExisting;
      overwriteExisting = property.getBoolean();
    } else if (property.isNamed("CloseStream")) {
      if (property.isQuery())
        return "" + closeStream;
      closeStream = property.getBoolean();
    } else {
      // Unknown names go to getConfigValue; setting any known name returns the empty string.
      return getConfigValue(property);
    }
    return "";
  }

  /** "Name" queries a setting, "Name=value" sets it. */
  @Override
  public String getProperty(String prop) {
    return handleProperty(new ConfigProperty(prop));
  }

  protected String toEntryName(String name) {
    return name.replace('\\', '/');
  }

  protected String toLocalPath(String name) {
    String dir = options.get("ExtractToPath");
    // Example: "a\b/c.txt" becomes a/b/c.txt with the platform separator, and with ExtractToPath
    // "out" the result is out/a/b/c.txt.
    String local = name.replace('\\', '/').replace('/', File.separatorChar);
    if (dir == null || dir.length() == 0)
      return local;
    return local.length() == 0 ? dir : new File(dir, local).getPath();
  }

  /** LZMA2. */
  protected int getDefaultType() {
    return 3;
  }

  /** Archive bytes made in memory go to the data event. */
  protected boolean hasOutput() {
    return archiveListener != null;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public boolean isAborted() {
    return aborted;
  }

  protected void handleIOException(IOException e) throws ArchiveException {
    throw new ArchiveException(e);
  }

  protected void handleException(Exception e) throws ArchiveException {
    // ArchiveException passes through unchanged and IOException goes to handleIOException; if an
    // override of that returns, the exception is wrapped on the next line.
    if (e instanceof ArchiveException)
      throw (ArchiveException) e;
    if (e instanceof IOException)
      handleIOException((IOException) e);
    throw new ArchiveException(e);
  }
}
