/*
 * Reads, adds, deletes, updates and extracts the entries of an archive whose bytes come from an
 * input stream, a byte array or a file path, tried in that order by openReader. Reading loads an
 * ArchiveIndex from the cached ArchiveReader and copies each header into a FileEntry in the shared
 * entries vector. Add, delete and update rewrite the archive through MergeWriter, handing it an
 * ArchiveEntryAdapter and a boolean array with one flag per entry. saveArchive instead writes the
 * selected entries through an ArchiveWriter. The state field is set to 2 while writing, to 1 after
 * entries are read and back to 0 at the end, and each operation first raises error 125 when isBusy
 * reports true.
 */
package RensaTo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

/*
 * The main Archive class.
 *
 * This class reads, adds, updates, deletes and extracts the entries of an
 * archive kept in a disk file, a byte array or streams.
 */
public class Archive extends ArchiveBase implements ArchiveOperations {

  private boolean enableFilter = true;
  private boolean headerCompression = true;
  private boolean headerEncryption = false;
  /**
   * Passed as the temporary directory to every MergeWriter and ArchiveWriter call made here.
   */
  private String tempPath = "";
  /**
   * Archive source used by openReader only when no input stream is set and the array is non-empty.
   * setArchiveName clears it, and deleteFiles and updateFiles refuse to run while it holds bytes.
   */
  private byte[] archiveBytes = null;
  private int cacheSize = 0;


  /**
   * Cached reader: openReader returns it while it is non-null, so only releaseResources or
   * closeArchive make the next call open a fresh one.
   */
  private ArchiveReader archiveReader = null;
  /**
   * Null means no index is loaded, and openArchive then loads a new one. releaseResources sets it
   * back to null.
   */
  private ArchiveIndex archiveIndex;
  /**
   * Read and written only through the "InheritPermissions" property in handleProperty.
   */
  private boolean inheritPermissions = false;
  /**
   * Never null, because setPassword maps null to "". It is passed to every index load and
   * MergeWriter, and copied into each loaded entry.
   */
  private String password = "";

  /**
   * Hands the listener a fresh array holding exactly size bytes from offset, so the caller can
   * reuse its buffer. For example, offset 4 and size 3 give a 3-byte array of data[4..6]. Null
   * data stays null, and a size of 0 sends emptyData instead. The archive name is reported as the
   * source.
   */
  @Override
  public void writeData(byte[] data, int offset, int size) {
    byte[] temp;
    if (data != null) {
      if (size > 0) {
        temp = new byte[size];
        System.arraycopy(data, offset, temp, 0, size);
        data = temp;
      } else {
        data = emptyData;
      }
    }
    fireDataEvent(data, size, archiveFile, progressCount);
  }

  /**
   * Copies the slice like writeData, but a size of 0 keeps the caller's array. It reports the name
   * of the entry at index, or "" when the index is out of range.
   */
  public void writeEntryData(int index, byte[] data, int offset, int size) {
    if (data != null) {
      if (size > 0) {
        byte[] temp = new byte[size];
        System.arraycopy(data, offset, temp, 0, size);
        data = temp;
      }
    }
    String fname = "";
    if (index >= 0 && index < entries.size()) {
      fname = ((ArchiveEntry)entries.get(index)).getName();
    }

    fireDataEvent(data, size, fname, progressCount);
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String value) throws ArchiveException {
    password = value == null ? "" : value;
  }

  /**
   * The listener is kept only when it implements ArchiveListener. Any other object, or null, is
   * ignored.
   */
  public Archive(Object listener, Object c) {
    super(c);
    if (listener instanceof ArchiveListener)
      archiveListener = (ArchiveListener) listener;
  }

  /**
   * Linear scan comparing names with equals, so the match is exact and case-sensitive. It returns
   * false for an empty list.
   */
  public boolean containsEntry(String fileName) {
    boolean contains = false;
    for(int i = 0; i < entries.size(); i++) {
      if (((ArchiveEntry) entries.elementAt(i)).getName().equals(fileName)) {
        contains = true;
        break;
      }
    }
    return contains;
  }

  /**
   * Adds the pending entries in the entries vector to an existing archive file in two passes. The
   * first pass rewrites the archive without any old entries the listener chose to overwrite. The
   * second pass appends each pending entry marked for adding.
   */
  public void addFiles() throws ArchiveException {
    if (isBusy()) {
      raiseError(125, "Component is busy.");
    }

    // check for archive existence
    File archive = new File(archiveFile);
    // Only a disk archive can be added to: an empty name or a missing file raises error 119.
    if (!archive.exists()) {
      raiseError(119, "A valid archive filename must be specified.");
    }
    boolean finished = false;
    try {
      int fileAddCount = 0;

      // detect duplicates prior to recompressing
      Archive ar = new Archive(archiveListener, new Object());
      // The helper archive holds the entries already stored, while this.entries keeps the files
      // waiting to be added. Duplicate names are detected against the helper.
      ar.setOptions(getOptions());
      ar.setArchiveName(getArchiveName());
      if (isBusy()) {
        raiseError(125, "Component is busy.");
      }

      boolean recompressExcludedFiles = false;
      boolean[] recompressArray;

      // close previously opened archive
      if (archiveIndex != null) {
        releaseResources();
        archiveIndex = null;
      }

      archiveIndex = new ArchiveIndex();
      ArchiveReader r = openReader();
      archiveIndex.load(r, getPassword());

      // load the entries already stored in the archive into the helper archive
      ar.loadEntries(archiveIndex);

      // recompressArray has one flag per pending entry and marks it for adding. recompressFiles
      // has one flag per stored entry and marks it for removal before the new copy is written.
      recompressArray = new boolean[entries.size()];
      boolean[] recompressFiles = new boolean[archiveIndex.getEntryCount()];
      for (int i = 0; i < entries.size(); i++) {
        recompressArray[i] = false;
        if (isEntryExcluded(i)) {
          continue;
        }
        ArchiveEntry entry = (ArchiveEntry) entries.elementAt(i);
        if (isFileExcluded(entry.getLocalFile(), i)) {
          continue;
        }

        if (!ar.containsEntry(entry.getName())) {
          // the entry doesn't exist yet, so it is added
          recompressArray[i] = true;
        } else {

          // One-element arrays serve as out-parameters: the overwrite listener may change the
          // name, the overwrite flag, or both.
          String newEntryName = entry.getName();
          String[] ns = new String[1];
          ns[0] = newEntryName;
          boolean[] overwriteFiles = new boolean[1];
          overwriteFiles[0] = overwriteExisting;
          fireOverwrite(ns, overwriteFiles);
          boolean entryRenamed = !newEntryName.equals(ns[0]);
          boolean overwriteExistingFile = overwriteFiles[0];

          if (!overwriteExistingFile && !entryRenamed) {
            recompressArray[i] = false;
          }
          else if (entryRenamed){
            // A rename wins over the overwrite flag. The entry is added under the new name, and no
            // stored entry is removed.
            recompressArray[i] = true;

            entry.setName(ns[0]);
          }
          else if (overwriteExistingFile) {
            // Only the first stored entry with the same raw header name is marked for removal.
            recompressArray[i] = true;
            for (int j= 0; j < archiveIndex.getEntryCount(); j++) {
              if (newEntryName.equals(archiveIndex.getEntry(j).name)) {
                recompressFiles[j] = true;
                break;
              }
            }
            recompressExcludedFiles = true;
          }
        }

        // An entry that was neither new, renamed nor overwritten is reported with error 133 and
        // otherwise skipped, while the other entries still proceed.
        if (recompressArray[i]) {
          fileAddCount++;
        } else {
          // disallow overwriting existing archive entries
          fireError("File already exists in the archive.",
            133, i, entry.getName());
        }
      }

      // Both readers are closed before MergeWriter opens its own through openReader.
      ar.releaseResources();

      releaseResources();

      //recompression of requested entries

      MergeWriter mWriter = new MergeWriter(openReader(),getPassword());
      ArchiveEntryAdapter entryAdapter = new ArchiveEntryAdapter(ar);
      entryAdapter.setExcludedEntries(recompressFiles);
      // First pass: update rewrites the archive leaving out the entries flagged in
      // recompressFiles, then the reader is dropped so the second pass sees the rewritten file.
      if (recompressExcludedFiles) {
        state = 2;
        progressCount = 0;
        progressTotal = 0;

        mWriter.update(entryAdapter,getTempPath());
        releaseResources();
        state = 1;
      }

      if (fileAddCount > 0) {
        state = 2;
        releaseResources();
        progressCount = 0;
        progressTotal = 0;
        // Second pass: updateBlocks prepares the rewritten archive, then addEntry is called once
        // for each flagged pending entry.
        MergeWriter uWriter = new MergeWriter(openReader(),getPassword());
        ArchiveEntryAdapter adapter = new ArchiveEntryAdapter(this);
        uWriter.updateBlocks(adapter,getTempPath());

        for (int i = 0; i < entries.size(); i++) {
          if (!recompressArray[i]) {
            continue;
          }
          boolean[] skipEntry = new boolean[] {false};
          fireBeginFile(i, skipEntry);
          if (skipEntry[0]) {
            continue;
          }
          boolean mBuffer = false;
          FileEntry currentEntry = (FileEntry) entries.elementAt(i);
          currentEntry.refreshInfo();
          int attributes = currentEntry.getAttributes();
          // Entries without in-memory data whose local file needsBuffering accepts are read fully
          // into memory first. mBuffer tells the writer so.
          if (currentEntry.getData() == null && needsBuffering(currentEntry.getLocalFile())) {
            currentEntry.setData(readFile(new File(currentEntry.getLocalFile()), true));
            mBuffer = true;
          }
          long fileTime = currentEntry.getModifiedTime();


          // With no in-memory data, the time stamp comes from the file on disk instead of the
          // entry.
          if (currentEntry.getData() == null) {
            File mFile = new File(currentEntry.getLocalFile());
            fileTime = mFile.lastModified();
          }

          // An AbortException stops adding further entries. completeUpdate is then skipped because
          // aborted is set.
          try {
            uWriter.addEntry(mBuffer, i, currentEntry.getName(), attributes,
                              currentEntry.getData(), currentEntry.getSize(), fileTime, currentEntry.getCompressionLevel());
          } catch (AbortException a) {
            break;
          }

          fireEndFile(i);
        }

        if (!aborted) {
          uWriter.completeUpdate();
        }

      }

      // Entries are re-read only after a full run, so an aborted add leaves the pending list in
      // place. The aborted flag is cleared either way.
      releaseResources();
      finished = true;
      state = 0;
      if (!aborted) {
        readEntries();
      }
      aborted = false;
    } catch (IOException e) {
      handleIOException(e);
    }finally {
      // The finally block leaves state 1 alone and resets any other value to 0. Resources are
      // released again only when the try block did not reach its end.
      if(state != 1) {
        state = 0;
      }
      if (!finished) {
        try {
          releaseResources();
        } catch (IOException e1) {
          handleIOException(e1);
        }
      }
    }

  }

  /**
   * Removes every entry whose name matches fileSpec and not excludePattern. For example, with
   * "*.txt" and "keep*", "a.txt" is removed and "keep.txt" stays.
   */
  public void deleteFiles(String fileSpec) throws ArchiveException {
    // Raise the error if component is busy
    if (isBusy()) {
      raiseError(125, "Component is busy.");
    }
    // Removal rewrites the archive through MergeWriter, which this path does not support for a
    // non-empty byte array.
    if (archiveBytes != null && archiveBytes.length != 0) {
      raiseError(122, "Delete not supported for in-memory archives.");
    }

    try {
      // close previously opened archive
      if (archiveIndex != null) {
        releaseResources();
      }

      // The list is re-read unless state is already 1, so the flags below line up with the stored
      // entries.
      if (state != 1) {
        readEntries();
      }

      MergeWriter mWriter = new MergeWriter(openReader(),getPassword());
      state = 2;
      progressCount = 0;
      progressTotal = 0;

      // mark the entries to be removed from the archive
      boolean[] skipFiles = new boolean[entries.size()];
      for(int i = 0; i < entries.size(); i++) {
        ArchiveEntry entry = (ArchiveEntry)entries.elementAt(i);
        // A true flag marks the entry to be left out of the rewritten archive.
        if (matchesPattern(entry.getName(), fileSpec, false) && !matchesPattern(entry.getName(), excludePattern, false)) {
          skipFiles[i] = true;
        } else {
          skipFiles[i] = false;
        }
      }
      ArchiveEntryAdapter entryAdapter = new ArchiveEntryAdapter(this);
      entryAdapter.setExcludedEntries(skipFiles);
      mWriter.update(entryAdapter,getTempPath());
      state = 1;

      // After an abort the reader stays open and the entry list is not reloaded. The aborted flag
      // is cleared for the next call.
      if (!aborted) {
        releaseResources();
        readEntries();
      }
      aborted = false;
    } catch (IOException e) {
      handleIOException(e);
    }
  }

  /**
   * Replaces stored entries matching fileSpec, and not excludePattern, with the current contents
   * of their local files.
   */
  public void updateFiles(String fileSpec) throws ArchiveException {
    // Raise the error if component is busy
    if (isBusy()) {
      raiseError(125, "Component is busy.");
    }
    if (archiveBytes != null && archiveBytes.length != 0) {
      raiseError(122, "Delete not supported for in-memory archives.");
    }

    // keep copies of the current entries
    Vector rows = new Vector();
    // Snapshots the caller's entries before readEntries clears the vector. When clone throws, the
    // same object is kept instead.
    for (int index = 0; index < entries.size(); index++) {
      try {
        rows.add(((ArchiveEntry)entries.get(index)).clone());
      }
      catch(Exception e) {
        rows.add(entries.get(index));
      }
    }

    // Reloads the stored entries so the name matching below uses the archive's own names.
    readEntries();

    // close previously opened archive
    try {
      releaseResources();
    }
    catch (IOException e) {
      throw new ArchiveException(e);
    }

    state = 2;
    try {
      int i;
      // mark the entries to be updated
      boolean[] skipFiles = new boolean[entries.size()];
      // oldE holds the stored entries and entries gets the snapshot back. Index i addresses both,
      // so the snapshot must hold at least as many entries as the archive.
      Vector oldE = entries;
      entries = rows;
      for (i = 0; i < oldE.size(); i++) {
        FileEntry currentEntry = (FileEntry) oldE.get(i);
        // A true flag here marks an entry to be updated. Its snapshot copy is refreshed from disk
        // so the new size and time are written.
        skipFiles[i] = matchesPattern(currentEntry.getName(), fileSpec, false) && !matchesPattern(currentEntry.getName(), excludePattern, false);
        if (!skipFiles[i]) {
          continue;
        }
        FileEntry currentEntryFE = (FileEntry) entries.get(i);
        currentEntryFE.refreshInfo();
      }

      // Do the processing
      progressCount = 0;
      progressTotal = 0;

      MergeWriter mWriter = new MergeWriter(openReader(),getPassword());

      ArchiveEntryAdapter entryAdapter = new ArchiveEntryAdapter(this);
      // setSkipEntries, unlike the setExcludedEntries used by add and delete, selects the entries
      // to rewrite from disk.
      entryAdapter.setSkipEntries(skipFiles);
      mWriter.updateArchive(entryAdapter,getTempPath());
    } finally {
      // A failure on the way leaves the component idle with no reader open, as a success does.
      try {
        releaseResources();
      }
      catch (IOException e) {
        throw new ArchiveException(e);
      }
      state = 0;
    }
    // Reached only without an exception. State 1 lets readEntries reload the list unless the
    // update was aborted.
    state = 1;
    if (!aborted) {
        readEntries();
    }
    aborted = false;

  }

  @Override
  public void extractAll() throws ArchiveException {
    extractEntries(false, null);
  }

  @Override
  public void extractFiles(String fileSpec) throws ArchiveException {
    extractEntries(true, fileSpec);
  }

  public void setInputStream(InputStream is) {
    // openReader reads the stream again for each new reader: one that cannot mark is buffered, so it can.
    inputStream = is == null || is.markSupported() ? is : new BufferedInputStream(is);
  }

  public void setOutputStream(OutputStream os) {
    outputStream = os;
  }

  /**
   * Writes every entry flagged in selectedEntries to the target chosen by createWriter. It stops
   * early once aborted is set.
   */
  public void saveArchive() throws ArchiveException {
    ArchiveWriter aWriter = null;
    try {
      // When beginWrite returns false, nothing is written and state stays as it was.
      if (!beginWrite()) {
        return;
      }

      state = 2;
      EntryListener adapter = new ResultSetAdapter(this);

      aWriter = createWriter(adapter);
      aWriter.start();

      for (int i = 0; i < entries.size(); i++) {
        // selectedEntries is indexed like entries, so it must be at least as long as the entries
        // vector.
        if (!selectedEntries[i]) {
          continue;
        }

        if (aborted) {
          break;
        }

        writeEntry(i, aWriter, adapter);
      }

      if (!aborted) {
        aWriter.finish();
      }

      // A caller's output stream is left open when closeStream is false. Every other target is
      // closed here.
      if (outputStream == null || closeStream) {
        aWriter.close();
      }
    } catch (Exception e) {
      try {
        if ((outputStream == null || closeStream) && aWriter != null) {
          aWriter.close();
        }
      } catch (Exception ex) {
      }

      state = 0;

      // IOExceptions go to handleIOException and ArchiveExceptions are rethrown unchanged. Any
      // other exception becomes an ArchiveException with code 700 naming its class.
      if (e instanceof IOException) {
        handleIOException((IOException) e);
      }
      else if (e instanceof ArchiveException) {
        throw (ArchiveException) e;
      }
      else {
        String cname = e.getClass().getName();
        String message = "Unknown exception type (" + cname + "): " +
                              ArchiveException.describe(e);
        throw new ArchiveException(700,
                       message);
      }
    }
    state = 0;

    // An aborted save deletes the partly written archive file, ignoring any failure, and reset
    // also clears the password.
    if (aborted) {
      try
      {
        (new File(archiveFile)).delete();
      }
      catch (Exception ex) { }
      reset();
      return;
    }
  }

  /**
   * Switches the source to the given bytes. openReader uses them unless an input stream is set, as
   * archiveFile is cleared.
   */
  public void setArchiveBytes(byte[] archiveBytes) throws ArchiveException {
    if (isBusy()) {
      raiseError(125, "Component is busy.");
    }

    try {
      closeStreams();
      clearState();
      this.archiveBytes = archiveBytes;
      archiveFile = "";
    }
    catch (IOException e) {
      handleIOException(e);
    }
  }

  /**
   * Loads the index from openReader, rebuilds the entries vector from it and closes the reader and
   * the index. On any failure the list and the component state are cleared before handleException
   * runs.
   */
  @Override
  public void readEntries() throws ArchiveException {
    if (isBusy()) {
	    raiseError(125, "Component is busy.");
    }
    state = 1;
    try {
      // close previously opened archive
      if (archiveIndex != null) {
         releaseResources();
      }

      archiveIndex = new ArchiveIndex();
      archiveIndex.load(openReader(), getPassword());
      loadEntries(archiveIndex);
      closeArchive();
    } catch (Exception e) {
      entries.clear();
      clearState();
      handleException(e);
    }
  }

  /**
   * Each recognised name either answers a query with its value as text or sets it and returns "".
   * Names not listed are passed to the base class.
   */
  @Override
  protected String handleProperty(ConfigProperty property) throws ArchiveException {
    if (property.isNamed("EnableFilter")) {
      if (property.isQuery()) {
        return ""+isEnableFilter();
      }
      else {
        setEnableFilter(property.getBoolean());
      }
    }
    else if (property.isNamed("writetoprogressevent")) {
      if (property.isQuery()) {
        return ""+isWriteToProgressEvent();
      }
      else {
        setWriteToProgressEvent(property.getBoolean());
      }
    }
    else if (property.isNamed("EnableHeaderCompression")) {
      if (property.isQuery()) {
        return ""+isHeaderCompression();
      }
      else {
        setHeaderCompression(property.getBoolean());
      }
    }
    else if (property.isNamed("EnableHeaderEncryption")) {
      if (property.isQuery()) {
        return ""+isHeaderEncryption();
      }
      else {
        setHeaderEncryption(property.getBoolean());
      }
    }
    else if (property.isNamed("TempPath")) {
      if (property.isQuery()) {
        return ""+getTempPath();
      }
      else {
        setTempPath(property.getString());
      }
    }
    else if (property.isNamed("Files.CompressionLevel")) {
      // Reads or sets the compression level of the entry at the property's index in the entries
      // vector.
      if (property.isQuery() && property.getIndex() < entries.size()) {
        return ""+((ArchiveEntry)entries.get(property.getIndex())).getCompressionLevel();
      }
      else {
        ((ArchiveEntry)entries.get(property.getIndex())).setCompressionLevel(property.getInt());
      }
    }
    else if (property.isNamed("InheritPermissions")) {
      if (property.isQuery()) {
        return ""+inheritPermissions;
      }
      else {
        inheritPermissions = property.getBoolean();
      }
    }
    else if (property.isNamed("IsEncrypted")) {
      // Query only: setting it returns "" and changes nothing.
      if (property.isQuery()) {
        return ""+hasEncryptedEntries();
      }
    }
    else {
      return super.handleProperty(property);
    }
    return "";
  }

  /**
   * Returns true at the first encrypted entry, and false for an empty list.
   */
  private boolean hasEncryptedEntries() {
    for(int i=0; i < entries.size(); i++) {
      FileEntry currentEntry = (FileEntry)entries.get(i);
      if ( (currentEntry).isEncrypted()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Without an index, any cached reader is closed so the index loads from a newly opened reader at
   * position 0. With an index, the index is given the cached or newly opened reader.
   */
  @Override
  protected void openArchive() throws IOException, ArchiveException {
    if(archiveIndex == null){
      if(archiveReader != null){
        archiveReader.close();
        archiveReader = null;
      }
      archiveIndex = new ArchiveIndex();

      ArchiveReader r = openReader();
      archiveIndex.load(r, getPassword());
    } else {
      archiveIndex.setReader(openReader());
    }
  }

  /**
   * The cached reader is rewound to 0 before closing and set to null, so the next openReader opens
   * a new one.
   */
  @Override
  protected void closeArchive() throws IOException {
    if(archiveReader != null){
      archiveReader.seek(0L);
      archiveReader.close();
      archiveReader = null;
    }

    // Expects archiveIndex to be set, as readEntries and extractEntries ensure before calling it.
    archiveIndex.close();
  }

  /**
   * Empty: progress is reported through the data and file events instead.
   */
  @Override
  protected void reportProgress(int delta) throws ArchiveException {
  }

  @Override
  protected void cleanUp() throws IOException {
    if (archiveIndex != null) {
      releaseResources();
    }
  }

  /**
   * Also clears the password, which the base reset leaves alone.
   */
  @Override
  public void reset() throws ArchiveException {
    super.reset();
    setPassword("");
  }

  /**
   * Source priority: input stream, then non-empty archiveBytes, then archiveFile. An empty file
   * name with no other source raises error 119, and IOExceptions are wrapped in ArchiveException.
   */
  public ArchiveReader openReader() throws ArchiveException {
    if(archiveReader != null){
      return archiveReader;
    }

    try {
      if (inputStream != null) {
        archiveReader = new ArchiveReader(inputStream);
      } else if (archiveBytes == null || archiveBytes.length == 0) {
        if (archiveFile.equals("")) {
          raiseError(119, "A valid archive filename must be specified.");
        }
        archiveReader = new ArchiveReader(archiveFile, "r");
      } else {
        archiveReader = new ArchiveReader(archiveBytes);
      }

      // Every new reader starts at the first byte, which index loading relies on.
      archiveReader.seek(0L);
    }
    catch (IOException e) {
      throw new ArchiveException(e);
    }

    return archiveReader;
  }

  /**
   * Forgets the index so the next open reloads it, and closes the cached reader so openReader
   * builds a new one.
   */
  private void releaseResources() throws IOException {
    archiveIndex = null;
    if (archiveReader != null) {
      archiveReader.close();
      archiveReader = null;
    }
  }

  public void setEnableFilter(boolean v) {
    this.enableFilter = v;
  }

  public boolean isEnableFilter() {
    return enableFilter;
  }

  public boolean isHeaderCompression() {
    return headerCompression;
  }

  public void setHeaderCompression(boolean headerCompression) {
    this.headerCompression = headerCompression;
  }

  public boolean isHeaderEncryption() {
    return headerEncryption;
  }

  public void setHeaderEncryption(boolean headerEncryption) {
    this.headerEncryption = headerEncryption;
  }

  public String getTempPath() {
    return tempPath;
  }

  public void setTempPath(String tempPath) {
    this.tempPath = tempPath;
  }

  public int getCacheSize() {
    return cacheSize;
  }

  public void setCacheSize(int cacheSize) {
    this.cacheSize = cacheSize;
  }

  @Override
  public void setCurrentIndex(int value) throws ArchiveException {
    currentIndex = value;
  }

  /**
   * The output stream comes first, then the archive file opened for read and write, then an
   * in-memory writer when neither is set.
   */
  public ArchiveWriter createWriter(EntryListener listener) throws ArchiveException {
    File file = (archiveFile.equals("") ? null : new File(archiveFile));
    ArchiveWriter aWriter = null;
    try {
      if (outputStream != null) {
        aWriter = new ArchiveWriter(outputStream, listener, getTempPath());
      } else if (file != null) {
        aWriter = new ArchiveWriter(new RandomAccessFile(file, "rw"), listener, getTempPath());
      } else {
        //memory archive
        aWriter = new ArchiveWriter(listener, getTempPath());
      }
    }
    catch (IOException e) {
      throw new ArchiveException(e);
    }
    return aWriter;
  }

  /**
   * Returns the live vector itself, so changes made by the caller alter this archive's entries.
   */
  @Override
  public Vector getEntries() {
    return entries;
  }

  /**
   * loadEntries relies on the new entry landing at the end of the vector, at index i.
   */
  @Override
  protected void addEntry() {
    entries.add(new FileEntry());
  }

  /**
   * Opens the entry's local file on disk, not its stored data. The caller must close the stream,
   * and a missing file is wrapped in ArchiveException.
   */
  public FileInputStream openEntryStream(int index) {
    FileEntry entry = (FileEntry) entries.get(index);
    try {
      return new FileInputStream(entry.getLocalFile());
    }
    catch (FileNotFoundException e) {
      throw new ArchiveException(e);
    }
  }

  /**
   * Clearing the bytes makes openReader fall back to the file path, unless an input stream is set.
   */
  @Override
  public void setArchiveName(String value) throws ArchiveException {
    super.setArchiveName(value);
    this.archiveBytes = null;
  }

  /**
   * Rebuilds the entries vector with one FileEntry per index header, in index order.
   */
  private void loadEntries(ArchiveIndex index) throws IOException {
    entries.clear();
    int numEntries = index.getEntryCount();

    for (int i = 0; i < numEntries; i++) {
      EntryHeader header = index.getEntry(i);
      addEntry();
      FileEntry currentEntry = (FileEntry) entries.get(i);

      // A stored time of 0 leaves the entry's default modified time in place.
      if (header.modifiedTime != 0) {
        currentEntry.setModifiedTime(header.modifiedTime);
      }

      // Both the entry name and the local path replace each U+00A0 character with U+00E1.
      currentEntry.setName((toEntryName(header.name)).replace('\u00A0', '\u00E1'));
      currentEntry.setLocalFile(toLocalPath(header.name).replace('\u00A0', '\u00E1'));

      currentEntry.setCompressionLevel(header.compressionLevel);
      currentEntry.setAttributes(header.attributes);
      currentEntry.setEncrypted(header.encrypted);

      // The current password is copied into each entry, so a later setPassword does not reach
      // entries that are already loaded.
      currentEntry.setPassword(password);

      currentEntry.setCompressedSize(header.compressedSize);
      currentEntry.setSize(header.size);

    }
  }

  /**
   * Extracts all entries, or those matching filterPattern and not excludePattern, leaving out
   * entries with any excluded attribute. A failure clears the entry list and the state.
   */
  private void extractEntries(boolean processingFilter, String filterPattern) throws ArchiveException {
	try {

      // Cleared first, so an abort left from an earlier call does not stop this extraction.
      aborted = false;

      // Raise the error if component is busy
      if (isBusy()) {
        raiseError(125, "Component is busy.");
      }

      if (state != 1) {
        readEntries();
      }
      // Reset the archive and its progress
      openArchive();
      // openArchive above either loads the index or attaches the reader to it. Progress then
      // restarts from zero.
      progressCount = 0;
      progressTotal = 0;

      ExtractPlan plan = new ExtractPlan(this);

      int i;

      // Select the entries to extract; entries of size 0 are also
      // collected to be extracted one by one
      IndexList filesToCopy = new IndexList();
      // Entries of size 0 that are selected are collected in filesToCopy, because they are
      // extracted one by one with extractEntry instead of through the bulk extract.
      if (processingFilter) {
        for (i = 0; i < entries.size(); i++) {
          FileEntry currentEntry = (FileEntry) entries.get(i);
          boolean selected = (matchesPattern(currentEntry.getName(), filterPattern, false) && !matchesPattern(currentEntry.getName(), excludePattern, false));
          plan.select(i, selected);
          if (selected && currentEntry.getSize() == 0) {
            filesToCopy.add(i);
          }
        }
      }
      else {
        plan.selectAll();
        for (i = 0; i < entries.size(); i++) {
          FileEntry currentEntry = (FileEntry)entries.get(i);
          if ((currentEntry).getSize() == 0) {
            filesToCopy.add(i);
          }
        }
      }
      // Deselect the entries having any of the excluded attributes
      if (excludedAttributes != 0) {
        // Any shared bit deselects the entry. For example, excludedAttributes 0x02 deselects an
        // entry whose attributes are 0x22.
        for (i = 0; i < entries.size(); i++) {
          if ((((FileEntry)entries.get(i)).getAttributes() & excludedAttributes) != 0) {
            plan.select(i, false);
          }
        }
      }
      // The selection is committed to the plan before any extraction reads it.
      plan.commit();
      try {
        // A size-0 directory entry is skipped when skipsDirectories is true. For example,
        // attributes 0x30 & 0x10 give 16, so that entry counts as a directory.
        if (!filesToCopy.isEmpty()) {
          for (i = 0; i < filesToCopy.size(); i++) {
            // attribute 0x10 marks a directory
            if (!aborted && (!skipsDirectories() || (((FileEntry)entries.get(filesToCopy.get(i))).getAttributes()
                & 0x10) != 16)) {
              archiveIndex.extractEntry(plan, filesToCopy.get(i));
            }
          }
        }

        // Bulk extraction of the committed plan. An AbortException from either step is swallowed,
        // so closeArchive still runs.
        archiveIndex.extract(plan, getTempPath(), openReader());
      } catch (AbortException e) {
      //ignore the exception
      }

      // Closes the reader and index on both normal and aborted runs.
      closeArchive();
    } catch (Exception e) {
      entries.clear();
      clearState();
      handleException(e);
    }
  }

  /**
   * Writes one entry for saveArchive. When the write is not aborted, the entry takes the size,
   * level, attributes and compressed size the writer reports.
   */
  private void writeEntry(int index, ArchiveWriter writer, EntryListener listener) throws IOException, ArchiveException {



    FileEntry currentEntry = (FileEntry) entries.elementAt(index);
    // The skip flag starts from isFileExcluded, and the begin-file listener may still change it
    // either way.
    boolean[] skipEntry = new boolean[]{isFileExcluded(currentEntry.getLocalFile(), index)};
    fireBeginFile(index, skipEntry);
    if (skipEntry[0]) {
      return;
    }
    boolean mBuffer = false;
    // As in addFiles, data of a file needing buffering is loaded into memory, and without data the
    // file's own time stamp is used.
    if (currentEntry.getData() == null && needsBuffering(currentEntry.getLocalFile())) {
      currentEntry.setData(readFile(new File(currentEntry.getLocalFile()), true));
      mBuffer = true;
    }
    long fileTime = currentEntry.getModifiedTime();

    if (currentEntry.getData() == null) {
      File mFile = new File(currentEntry.getLocalFile());
      fileTime = mFile.lastModified();
    }
    int attributes = currentEntry.getAttributes();

    try {
      EntryHeader head = writer.addEntry(listener, mBuffer, index, currentEntry.getName(), attributes, currentEntry.getData(),
                        currentEntry.getSize(), fileTime);
      // After an abort the entry keeps its old values and no end-file event fires.
      if (!aborted) {
        currentEntry.setSize(head.size);
        currentEntry.setCompressionLevel(head.compressionLevel);
        currentEntry.setAttributes(head.attributes);
        currentEntry.setCompressedSize(head.compressedSize);
        fireEndFile(index);
      }
    } catch (AbortException e) {
      // An abort returns quietly, and saveArchive's loop stops on the aborted flag instead.
      return;
    }
  }
}
