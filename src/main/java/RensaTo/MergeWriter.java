/*
 * Rewrites a loaded archive into a new output built through a StreamProvider on tempPath. The
 * constructor loads the source archive, and update then opens an ArchiveOutput, rebuilds each
 * block according to the adapter, adds data-less entries and writes the trailer. Blocks whose
 * entries are all kept and none skipped are copied as raw packed bytes; other blocks are extracted
 * and re-encoded with their coders. updateBlocks runs only the open and block steps and must be
 * followed by completeUpdate, which adds the remaining entries and closes. addEntry works only
 * between those two calls, while writer is set.
 */
package RensaTo;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

class MergeWriter
{
  /**
   * Kept because blocks that need re-encoding are extracted through this reader.
   */
  private ArchiveReader reader;
  private ArchiveSource source = null;
  private ArchiveEntryAdapter adapter = null;
  private String tempPath = "";
  private ArchiveOutput writer = null;
  private StreamProvider provider = null;
  /**
   * Null when the provider only offers a stream; closeOutput uses this to choose between patching
   * the in-memory buffer and reading the file length.
   */
  private RandomAccessFile outputFile = null;

  public MergeWriter(ArchiveReader reader, String password) {
    this.reader = reader;
    this.source = new ArchiveSource(reader, password);
    this.source.load();
  }

  public void update(ArchiveEntryAdapter adapter, String tempPath) {
    this.adapter = adapter;
    this.tempPath = tempPath;

    openOutput();
    copyBlocks();
    copyEntries();
    closeOutput();
  }

  /**
   * Delegates to ArchiveWriter with the current writer, which openOutput sets and closeOutput
   * clears to null.
   */
  public EntryHeader addEntry(boolean buffered, int index, String name, int attributes, InputStream data, long size, long time, int compressionLevel) throws IOException
  {
    return ArchiveWriter.addEntry(this.writer, this.tempPath, this.adapter, buffered, index, name, attributes, data, size, time);
  }

  public void updateBlocks(ArchiveEntryAdapter adapter, String tempPath) {
    this.adapter = adapter;
    this.tempPath = tempPath;

    openOutput();
    copyBlocks();
  }

  public void updateArchive(ArchiveEntryAdapter adapter, String tempPath) {
    update(adapter, tempPath);
  }

  private void openOutput() {
    this.provider = new StreamProvider(this.tempPath);
    this.outputFile = this.provider.getFile();
    if (this.outputFile != null)
      this.writer = new ArchiveOutput(this.outputFile, this.adapter, this.tempPath);
    else {
      this.writer = new ArchiveOutput(this.provider.getStream(), this.adapter, this.tempPath);
    }
    // begin runs before any block or entry is written to the output.
    this.writer.begin();
  }

  /**
   * Walks the source blocks in order, keeping only entries the adapter includes; each cloned
   * header is appended to writer.entries before its block is written.
   */
  private void copyBlocks() {
    for (int i = 0; i < this.source.blocks.count(); i++) {
      Block blocksContent = new Block();
      Block blocksSource = this.source.blocks.get(i);
      int droppedCount = 0;
      int skipCount = 0;
      long contentLen = 0L;

      for (int j = 0; j < blocksSource.entryIndexes.count(); j++) {
        int idx = blocksSource.entryIndexes.get(j);

        if (!this.adapter.isIncluded(idx))
        {
          droppedCount++;
        } else {
          EntryHeader entryHeader = (EntryHeader)this.source.entries.get(idx).clone();
          this.writer.entries.add(entryHeader);

          // The index is the header's position in the new entry list: after the sixth add, count
          // minus one is 5.
          blocksContent.entryIndexes.add(this.writer.entries.count() - 1);

          // A skipped entry keeps its header, updated by the adapter, and its size is summed into
          // contentLen, which is later added to the extracted output length.
          if (this.adapter.isSkipEntry(idx)) {
            skipCount++;
            this.adapter.updateEntry(entryHeader);
            contentLen += entryHeader.size;
          }
        }
      }

      // every entry of this block was left out
      if (droppedCount == blocksSource.entryIndexes.count())
        continue;
      // Specs are appended from last to first, so the new block holds them in reverse source
      // order.
      for (int j = blocksSource.coderSpecs.count() - 1; j >= 0; j--) {
        blocksContent.coderSpecs.add(blocksSource.coderSpecs.get(j));
      }
      blocksContent.bindings.copyFrom(blocksSource.bindings);

      // With nothing dropped or skipped, the packed data can be copied unchanged together with its
      // packed sizes, checksum and data ranges.
      if ((droppedCount == 0) && (skipCount == 0)) {
        if (droppedCount != 0)
          continue;
        try {
          copyBlockData(this.source, this.writer, blocksSource.dataRanges);
        } catch (IOException exp) {
          // I/O failures during the raw copy surface as the unchecked ArchiveRuntimeException.
          throw new ArchiveRuntimeException(exp);
        }

        for (int j = blocksSource.packedSizes.count() - 1; j >= 0; j--) {
          blocksContent.packedSizes.add(blocksSource.packedSizes.get(j));
        }
        blocksContent.checksum = blocksSource.checksum;
        blocksContent.checksumDefined = blocksSource.checksumDefined;
        blocksContent.dataRanges.addAll(blocksSource.dataRanges);

        this.writer.blocks.add(blocksContent);

        this.writer.dataRanges.add(blocksContent.dataRanges); continue;
      }

      // Otherwise the block is decoded into a fresh provider while it is the adapter's output
      // target; the target is cleared once extraction ends.
      StreamProvider output = new StreamProvider(this.tempPath);
      this.adapter.setOutputTarget(output);
      EntryExtractor stream = new EntryExtractor(blocksSource, this.source.entries, this.adapter);
      ArchiveSource.prepareBlock(blocksSource, i, this.adapter, false, "");
      ArchiveSource.extractBlock(blocksSource, blocksSource.dataRanges, this.tempPath, this.reader, stream);

      this.adapter.setOutputTarget(null);

      output.setLength(output.getLength() + contentLen);

      // An empty result writes no block for these entries, although their headers were already
      // added above.
      if (output.getLength() == 0L)
        continue;
      // Builds a codec for each spec; a PasswordCodec derives its key only once per password, and
      // later blocks reuse the key cached in the adapter.
      for (int j = 0; j < blocksContent.coderSpecs.count(); j++) {
        Codec codec = Codec.create(blocksContent.coderSpecs.get(j), true);
        blocksContent.coders.add(codec);
        if (!(codec instanceof PasswordCodec))
          continue;
        PasswordCodec cdc = (PasswordCodec)codec;
        // The password the block was read with: its first entry's own, else the archive's.
        String key = this.adapter.getPassword(blocksSource.entryIndexes.get(0));
        cdc.setPassword(key);
        byte[] value = this.adapter.getCached(key);
        if (value == null) {
          try {
            cdc.deriveKey();
          } catch (CodecException e) {
            throw new ArchiveRuntimeException(e);
          }

          this.adapter.putCached(key, cdc.getKey());
        } else {
          cdc.setKey(value);
        }
      }

      // The BlockReader pulls the extracted data for the new block's entries; it is closed in
      // finally even if writeBlock throws.
      this.adapter.setOutputStream(output);
      BlockReader input = new BlockReader(blocksContent, this.writer.entries, this.adapter);
      try {
        this.writer.writeBlock(blocksContent, input, this.tempPath, null);
      } finally {
        input.close();
      }

      this.adapter.setOutputStream(null);
    }
  }

  /**
   * Adds only entries with no data, since entries that have data were already placed through their
   * blocks.
   */
  private void copyEntries() {
    for (int i = 0; i < this.source.entries.count(); i++) {
      EntryHeader entry = this.source.entries.get(i);

      if ((!entry.hasData()) &&
        (this.adapter.isIncluded(i))) {
        EntryHeader entryHeader = (EntryHeader)entry.clone();
        this.adapter.updateEntry(entryHeader);
        this.writer.addEntry(entryHeader);
      }
    }
  }

  private void closeOutput() {
    // The trailer reuses the source's header data, trailer data and properties; the source is
    // closed right after.
    this.writer.writeTrailer(this.source.headerData, this.source.trailerData, this.source.getProperties());
    this.source.close();

    if (this.outputFile == null) {
      // For stream output the header bytes are copied straight into the provider's buffer, which
      // must hold at least 8 plus the header length bytes.
      byte[] array = this.provider.getBuffer();
      byte[] bytes = this.writer.getHeaderBytes();

      // header goes after the first 8 bytes
      System.arraycopy(bytes, 0, array, 8, bytes.length);
    }

    if (this.outputFile != null) {
      try {
        // For file output the provider's length is taken from the file, which the writer wrote to
        // directly.
        long length = this.outputFile.length();
        this.provider.setLength(length);
      } catch (IOException e) {
        throw new ArchiveRuntimeException(e);
      }

      this.outputFile = null;
    }
    // The adapter receives the provider before the provider is closed.
    this.adapter.complete(this.provider);
    this.provider.close();
    this.provider = null;

    // Clearing writer means addEntry cannot be used again until the output is reopened.
    this.writer.close();
    this.writer = null;
  }

  public void completeUpdate()
  {
    copyEntries();
    closeOutput();
  }

  private static void copyBlockData(ArchiveSource source, ArchiveOutput writer, RangeList ranges) throws IOException
  {
    // Copies each data range in 1024-byte chunks until a read returns zero or less.
    byte[] b = new byte[1024];

    for (int i = 0; i < ranges.count(); i++) {
      RangeInputStream range = source.openRange(ranges.get(i));
      while (true) {
        int count = range.read(b, 0, b.length);
        if (count <= 0) {
          break;
        }

        writer.write(b, 0, count, false);
      }
    }
  }
}
