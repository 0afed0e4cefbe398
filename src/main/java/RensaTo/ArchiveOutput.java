/*
 * Builds a 7z archive in one pass. begin writes a 32-byte placeholder: the signature, version
 * bytes 0 and 4, and zeros. Each writeBlock runs the block's coders in a chain and appends the
 * packed bytes while pos counts them. writeTrailer turns entries and blocks into a header after
 * the data, optionally packs that header as its own LZMA block with AES added, and then fills the
 * start header. Offsets in the header are relative to the end of the 32-byte start, which is why
 * 32 is added and subtracted. Calls go begin, then addEntry and writeBlock, then writeTrailer and
 * close.
 */
package RensaTo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Writes a 7z archive: the start header, the packed streams of the blocks, then the header
 * (LZMA-compressed and AES-encrypted when asked). Over a file it fills in the start header
 * itself; over a stream the caller puts getHeaderBytes() at offset 8.
 */
class ArchiveOutput {
  /**
   * Every entry in add order; blocks refer to them by index through entryIndexes, and buildHeader
   * reorders them.
   */
  public ObjectList<EntryHeader> entries = new ObjectList<>();
  public ObjectList<Block> blocks = new ObjectList<>();
  /**
   * One range list per written block, kept parallel to blocks.
   */
  public ObjectList<RangeList> dataRanges = new ObjectList<>();
  private final RandomAccessFile file;
  private final OutputStream stream;
  private final EntryListener listener;
  private final String tempPath;
  /**
   * Little-endian: CRC of the next 20 bytes, header offset (8), header size (8), header CRC (4).
   * writeTrailer fills it.
   */
  private final byte[] startHeader = new byte[24];
  /**
   * Bytes written after the 32-byte start; begin's bytes are not counted, so pos is already an
   * offset from the header base.
   */
  private long pos;

  ArchiveOutput(RandomAccessFile file, EntryListener listener, String tempPath) {
    this.file = file;
    this.stream = null;
    this.listener = listener;
    this.tempPath = tempPath;
  }

  ArchiveOutput(OutputStream stream, EntryListener listener, String tempPath) {
    this.file = null;
    this.stream = stream;
    this.listener = listener;
    this.tempPath = tempPath;
  }

  public void begin() {
    byte[] b = new byte[32];
    System.arraycopy(ArchiveSource.SIGNATURE, 0, b, 0, 6);
    b[7] = 4;
    try {
      if (file != null) {
        // Truncating drops any longer content the file had before.
        file.setLength(0);
        file.seek(0);
      }
      raw(b, 0, b.length);
    } catch (IOException e) {
      throw new ArchiveRuntimeException(e);
    }
  }

  private void raw(byte[] b, int off, int len) throws IOException {
    if (file != null)
      file.write(b, off, len);
    else
      stream.write(b, off, len);
  }

  public void write(byte[] b, int off, int len, boolean last) throws IOException {
    raw(b, off, len);
    pos += len;
  }

  public void addEntry(EntryHeader header) {
    entries.add(header);
  }

  /** Encodes the input with the block's coders, writes it and adds the block. */
  public void writeBlock(Block block, SizedInput input, String tempPath, ProgressListener progress) {
    encode(block, input, tempPath);
    blocks.add(block);
    dataRanges.add(block.dataRanges);
  }

  private void encode(Block block, SizedInput input, String tempPath) {
    long start = pos;
    int n = block.coders.count();
    long[] sizes = new long[n];
    OutputStream packed = new OutputStream() {
      @Override
      public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
      }

      @Override
      public void write(byte[] b, int off, int len) throws IOException {
        ArchiveOutput.this.write(b, off, len, false);
      }
    };
    SizedInput in = input;
    for (int k = 0; k < n; k++) {
      Codec codec = block.coders.get(k);
      // Every coder but the last writes into a temporary StreamProvider that the next coder reads;
      // the last writes straight into the archive through packed.
      StreamProvider next = k == n - 1 ? null : new StreamProvider(tempPath);
      codec.putInput(0, in);
      codec.putOutput(0, new OutputProvider(next == null ? packed : next.getStream(), -1));
      codec.run();
      // Length of the data coder k consumed, recorded in the header as that coder's unpack size.
      sizes[k] = in.getLength();
      // Temporary streams are closed once consumed; the caller's input is not closed here.
      if (in instanceof StreamProvider)
        ((StreamProvider) in).close();
      in = next;
    }
    ObjectList<CoderInfo> specs = new ObjectList<>();
    block.bindings.clear();
    for (int k = 0; k < n; k++) {
      // Specs are rebuilt after encoding from each codec's getData, so properties the encoder
      // chose go into the header.
      CoderInfo spec = new CoderInfo(block.coderSpecs.get(k).methodId, block.coders.get(k).getData());
      spec.unpackSize = sizes[k];
      specs.add(spec);
      if (k > 0)
        block.bindings.add(new long[] {k - 1, k});
    }
    block.coderSpecs = specs;
    block.packedSizes.clear();
    // A block has one packed stream holding everything this encode wrote.
    block.packedSizes.add(pos - start);
    block.dataRanges = new RangeList();
    // The range is stored in absolute file offsets, 32 plus the relative start.
    block.dataRanges.add(new long[] {32 + start, pos - start});
    // The block CRC stays undefined; for such blocks each entry's CRC is written in the substreams
    // section.
    block.checksumDefined = false;
  }

  /**
   * Writes the header after the data: archive properties (from a source archive), the blocks
   * and the files; then any bytes that followed the source header, and the start header.
   * Properties bit 2 (an encrypted source header) keeps the header encrypted.
   */
  public void writeTrailer(byte[] archiveProperties, byte[] trailer, int properties) {
    try {
      byte[] header = buildHeader(archiveProperties);
      String password = listener.getPassword(-1);
      // Example: properties 2 with a non-empty password encrypts even when isHeaderEncryption is
      // false; without a password nothing is encrypted.
      boolean encrypt = (listener.isHeaderEncryption() || (properties & 2) != 0) && password != null && password.length() > 0;
      if (listener.isHeaderCompression() || encrypt) {
        Block block = new Block();
        // LZMA comes first and AES second, so encode compresses and then encrypts.
        block.coderSpecs.add(new CoderInfo(0x030101, null));
        if (encrypt)
          block.coderSpecs.add(new CoderInfo(0x06F10701, null));
        for (int k = 0; k < block.coderSpecs.count(); k++) {
          Codec codec = Codec.create(block.coderSpecs.get(k), true);
          if (codec instanceof PasswordCodec)
            ArchiveWriter.setKey((PasswordCodec) codec, password, listener);
          block.coders.add(codec);
        }
        StreamProvider plain = new StreamProvider("");
        plain.getStream().write(header);
        encode(block, plain, tempPath);
        // CRC of the plain header, checked after the header block is decoded.
        block.checksum = (int) ArchiveSource.crc(header, 0, header.length);
        block.checksumDefined = true;
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // 0x17 marks an encoded header; what follows only describes where the packed header block
        // lies.
        o.write(0x17);
        ObjectList<Block> list = new ObjectList<>();
        list.add(block);
        // The pack position is relative to the header base, so 32 is taken off the absolute start
        // of the range.
        writeStreamsInfo(o, list, block.dataRanges.get(0)[0] - 32, false);
        header = o.toByteArray();
      }
      long headerPos = pos;
      // write advances pos but raw does not, so the trailer bytes after the header do not move
      // headerPos.
      write(header, 0, header.length, true);
      if (trailer != null)
        raw(trailer, 0, trailer.length);
      putLe(startHeader, 4, headerPos, 8);
      putLe(startHeader, 12, header.length, 8);
      putLe(startHeader, 20, ArchiveSource.crc(header, 0, header.length), 4);
      // The start header CRC covers the 20 bytes just filled in, so it is computed last.
      putLe(startHeader, 0, ArchiveSource.crc(startHeader, 4, 20), 4);
      if (file != null) {
        file.seek(8);
        file.write(startHeader);
      }
    } catch (IOException e) {
      throw new ArchiveRuntimeException(e);
    }
  }

  /** The start header after the signature and version: CRC, header offset, size and CRC. */
  public byte[] getHeaderBytes() {
    return startHeader;
  }

  public void close() {
    try {
      if (file != null)
        file.close();
      else
        stream.close();
    } catch (IOException e) {
      throw new ArchiveRuntimeException(e);
    }
  }

  private byte[] buildHeader(byte[] archiveProperties) throws IOException {
    ObjectList<EntryHeader> files = new ObjectList<>();
    // Entries inside blocks come first, in block order, and are matched with the packed
    // substreams; entries in no block follow as empty streams. Example: three entries with only
    // index 2 in a block give the order 2, 0, 1 and streams 1.
    boolean[] used = new boolean[entries.count()];
    for (int i = 0; i < blocks.count(); i++) {
      for (int j = 0; j < blocks.get(i).entryIndexes.count(); j++) {
        int index = blocks.get(i).entryIndexes.get(j);
        files.add(entries.get(index));
        used[index] = true;
      }
    }
    int streams = files.count();
    for (int i = 0; i < used.length; i++) {
      if (!used[i])
        files.add(entries.get(i));
    }
    ByteArrayOutputStream o = new ByteArrayOutputStream();
    o.write(0x01);
    // Archive properties are copied as given, right after their 0x02 id.
    if (archiveProperties != null) {
      o.write(0x02);
      o.write(archiveProperties);
    }
    if (blocks.count() > 0) {
      o.write(0x04);
      writeStreamsInfo(o, blocks, 0, true);
    }
    if (files.count() > 0)
      writeFiles(o, files, streams);
    o.write(0x00);
    return o.toByteArray();
  }

  private void writeStreamsInfo(ByteArrayOutputStream o, ObjectList<Block> list, long packPos, boolean subStreams) throws IOException {
    int n = list.count();
    // Writes pack info (0x06), unpack info (0x07) with folders (0x0B) and, for the main header
    // only, substreams info (0x08).
    o.write(0x06);
    writeNumber(o, packPos);
    int packs = 0;
    for (int i = 0; i < n; i++)
      packs += list.get(i).packedSizes.count();
    writeNumber(o, packs);
    o.write(0x09);
    for (int i = 0; i < n; i++) {
      for (int k = 0; k < list.get(i).packedSizes.count(); k++)
        writeNumber(o, list.get(i).packedSizes.get(k));
    }
    o.write(0x00);
    o.write(0x07);
    o.write(0x0B);
    writeNumber(o, n);
    // 0 means the folder records follow inline.
    o.write(0x00);
    boolean anyCrc = false;
    for (int i = 0; i < n; i++) {
      Block b = list.get(i);
      anyCrc |= b.checksumDefined;
      writeNumber(o, b.coderSpecs.count());
      for (int k = 0; k < b.coderSpecs.count(); k++) {
        CoderInfo spec = b.coderSpecs.get(k);
        // The method id is written in as few big-endian bytes as it needs: 0x030101 takes 3, so
        // the flag byte is 0x03, or 0x23 with properties.
        int idSize = 1;
        while (idSize < 8 && (spec.methodId >>> (8 * idSize)) != 0)
          idSize++;
        boolean props = spec.properties != null && spec.properties.length > 0;
        o.write(idSize | (props ? 0x20 : 0));
        for (int s = idSize - 1; s >= 0; s--)
          o.write((int) (spec.methodId >>> (8 * s)));
        if (props) {
          writeNumber(o, spec.properties.length);
          o.write(spec.properties);
        }
      }
      for (int k = 0; k < b.bindings.count(); k++) {
        writeNumber(o, b.bindings.get(k)[0]);
        writeNumber(o, b.bindings.get(k)[1]);
      }
    }
    o.write(0x0C);
    for (int i = 0; i < n; i++) {
      for (int k = 0; k < list.get(i).coderSpecs.count(); k++)
        writeNumber(o, list.get(i).coderSpecs.get(k).unpackSize);
    }
    if (anyCrc) {
      o.write(0x0A);
      boolean[] defined = new boolean[n];
      for (int i = 0; i < n; i++)
        defined[i] = list.get(i).checksumDefined;
      writeDigests(o, defined, list, null);
    }
    o.write(0x00);
    if (subStreams) {
      o.write(0x08);
      boolean counts = false, sizes = false;
      for (int i = 0; i < n; i++) {
        // Counts are written only when some block holds other than one entry, and sizes only when
        // some block holds more. Each block's last size is left out, since it is the block size
        // minus the others. Example: blocks of 1 and 3 entries write counts 1, 3 and two sizes.
        counts |= list.get(i).entryIndexes.count() != 1;
        sizes |= list.get(i).entryIndexes.count() > 1;
      }
      if (counts) {
        o.write(0x0D);
        for (int i = 0; i < n; i++)
          writeNumber(o, list.get(i).entryIndexes.count());
      }
      if (sizes) {
        o.write(0x09);
        for (int i = 0; i < n; i++) {
          Block b = list.get(i);
          for (int j = 0; j < b.entryIndexes.count() - 1; j++)
            writeNumber(o, entries.get(b.entryIndexes.get(j)).size);
        }
      }
      ObjectList<EntryHeader> unknown = new ObjectList<>();
      for (int i = 0; i < n; i++) {
        Block b = list.get(i);
        // A block with one entry and a defined block CRC already covers that entry, so it is
        // skipped; every other block lists CRCs for all its entries.
        if (b.entryIndexes.count() == 1 && b.checksumDefined)
          continue;
        for (int j = 0; j < b.entryIndexes.count(); j++)
          unknown.add(entries.get(b.entryIndexes.get(j)));
      }
      if (unknown.count() > 0) {
        o.write(0x0A);
        boolean[] defined = new boolean[unknown.count()];
        for (int i = 0; i < defined.length; i++)
          defined[i] = unknown.get(i).crcDefined;
        writeDigests(o, defined, null, unknown);
      }
      o.write(0x00);
    }
    o.write(0x00);
  }

  private static void writeDigests(ByteArrayOutputStream o, boolean[] defined, ObjectList<Block> blocks, ObjectList<EntryHeader> files) {
    boolean all = true;
    for (boolean d : defined)
      all &= d;
    // 1 means every item has a CRC; otherwise a bit vector says which do.
    o.write(all ? 1 : 0);
    if (!all)
      writeBits(o, defined);
    for (int i = 0; i < defined.length; i++) {
      if (defined[i])
        putLe(o, blocks != null ? blocks.get(i).checksum : files.get(i).crc, 4);
    }
  }

  private static void writeFiles(ByteArrayOutputStream o, ObjectList<EntryHeader> files, int streams) throws IOException {
    int n = files.count();
    o.write(0x05);
    writeNumber(o, n);
    // The empty-stream and empty-file vectors appear only when some entries lack data; emptyFile
    // has one bit for each of those entries.
    if (streams < n) {
      boolean[] emptyStream = new boolean[n];
      boolean[] emptyFile = new boolean[n - streams];
      boolean anyFile = false;
      for (int i = streams; i < n; i++) {
        EntryHeader h = files.get(i);
        emptyStream[i] = true;
        // Such an entry counts as an empty file unless it is a directory or has attribute bit
        // 0x10.
        emptyFile[i - streams] = !h.isDir && (h.attributes & 0x10) == 0;
        anyFile |= emptyFile[i - streams];
      }
      writeBitsProperty(o, 0x0E, emptyStream);
      if (anyFile)
        writeBitsProperty(o, 0x0F, emptyFile);
    }
    ByteArrayOutputStream names = new ByteArrayOutputStream();
    // 0 means the names follow inline, each in UTF-16LE with two zero bytes after it.
    names.write(0);
    for (int i = 0; i < n; i++) {
      names.write(files.get(i).name.getBytes(StandardCharsets.UTF_16LE));
      names.write(new byte[2]);
    }
    o.write(0x11);
    writeNumber(o, names.size());
    names.writeTo(o);
    o.write(0x14);
    // Size: the all-defined byte, the inline byte, then 8 bytes per entry.
    writeNumber(o, 2 + 8L * n);
    o.write(1);
    o.write(0);
    for (int i = 0; i < n; i++)
      putLe(o, (files.get(i).modifiedTime + 11644473600000L) * 10000, 8);
    o.write(0x15);
    writeNumber(o, 2 + 4L * n);
    o.write(1);
    o.write(0);
    for (int i = 0; i < n; i++)
      putLe(o, files.get(i).attributes, 4);
    o.write(0x00);
  }

  private static void writeBitsProperty(ByteArrayOutputStream o, int id, boolean[] bits) {
    o.write(id);
    writeNumber(o, (bits.length + 7) / 8);
    writeBits(o, bits);
  }

  private static void writeBits(ByteArrayOutputStream o, boolean[] bits) {
    for (int i = 0; i < bits.length; i += 8) {
      int b = 0;
      for (int k = 0; k < 8 && i + k < bits.length; k++)
        b |= bits[i + k] ? 0x80 >> k : 0;
      o.write(b);
    }
  }

  /** The 7z number: as many leading 1 bits in the first byte as bytes follow. */
  static void writeNumber(ByteArrayOutputStream o, long v) {
    int k = 0;
    // k counts the extra bytes: the smallest k for which v fits in 7k+7 bits, up to 8. The first
    // byte carries k leading 1 bits and the value's high bits; the rest follow little-endian.
    // Example: 300 gives k 1, first byte 0x80|1 = 0x81, then 0x2C; 100 is the single byte 0x64.
    while (k < 8 && (v >>> (7 * (k + 1))) != 0)
      k++;
    o.write(((0xFF00 >> k) & 0xFF) | (k < 8 ? (int) (v >>> (8 * k)) : 0));
    putLe(o, v, k);
  }

  private static void putLe(ByteArrayOutputStream o, long v, int len) {
    for (int i = 0; i < len; i++)
      o.write((int) (v >>> (8 * i)));
  }

  private static void putLe(byte[] b, int off, long v, int len) {
    for (int i = 0; i < len; i++)
      b[off + i] = (byte) (v >>> (8 * i));
  }
}
