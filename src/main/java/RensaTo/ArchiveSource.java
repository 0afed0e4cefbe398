/*
 * Parses the header of a 7z archive from an ArchiveReader into blocks and entry headers, and
 * decodes blocks for the rest of the package. load checks the 32-byte start header, reads the
 * header bytes into buf and, while the first id is 0x17, decodes that header through prepareBlock
 * and decode and parses the result again. readHeader then walks the properties, streams info and
 * files info, using pos as a cursor into buf. readStreamsInfo fills the substream arrays that
 * readFilesInfo hands out to entries in order, so streams info has to be read first. decode uses
 * the coders that prepareBlock puts into a block.
 */
package RensaTo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * Reads the header of a 7z archive: start header, encoded (compressed or encrypted) header,
 * pack, unpack and substream info, files info. Blocks list their coders in decoding order.
 * headerData keeps the archive properties record, trailerData bytes found after the header.
 */
class ArchiveSource {
  /**
   * Compared with the first six bytes of the start header in load.
   */
  static final byte[] SIGNATURE = {'7', 'z', (byte) 0xBC, (byte) 0xAF, 0x27, 0x1C};

  /**
   * Each block's dataRanges holds absolute {offset, length} pairs that readStreamsInfo adds, and
   * openRange and decode use them to read the packed data.
   */
  public ObjectList<Block> blocks = new ObjectList<>();
  /**
   * One per file record, in the order of the files info.
   */
  public ObjectList<EntryHeader> entries = new ObjectList<>();
  /**
   * The raw properties record, from after its 0x02 id up to and including its terminating zero
   * byte; null when the header has none.
   */
  public byte[] headerData;
  /**
   * Bytes between the end of the header and the end of the reader, or null when there are none.
   */
  public byte[] trailerData;
  private ArchiveReader reader;
  /**
   * Never null: the constructor turns a null password into an empty string.
   */
  private final String password;
  /**
   * Set by load: 1 for an encoded header, 3 for an encrypted one, ORed over each encoded round.
   */
  private int flags;
  /**
   * The header bytes being parsed, replaced by the decoded bytes after each 0x17 round.
   */
  private byte[] buf;
  private int pos;
  // substreams of the blocks being read: sizes, CRCs and counts
  private long[] subSizes;
  /**
   * subSizes, subCrcs and subCrcDefined are indexed by a running substream number across all
   * blocks; subCounts is indexed by block.
   */
  private int[] subCrcs;
  private boolean[] subCrcDefined;
  private int[] subCounts;
  /**
   * Coder arrays of each folder in the order stored in the header, because the unpack sizes follow
   * that order rather than the decoding order.
   */
  private final java.util.List<CoderInfo[]> diskOrder = new java.util.ArrayList<>();

  ArchiveSource(ArchiveReader reader, String password) {
    this.reader = reader;
    this.password = password == null ? "" : password;
  }

  void setReader(ArchiveReader reader) {
    this.reader = reader;
  }

  /** 1: the header was compressed, 2: it was encrypted. */
  public int getProperties() {
    return flags;
  }

  /**
   * Failures surface as ArchiveException; I/O, index and negative size errors inside are wrapped
   * with code 117.
   */
  public void load() {
    try {
      // Start header: a CRC at byte 8 covers bytes 12 to 31, which hold the header offset (8
      // bytes), size (8) and CRC (4).
      byte[] start = new byte[32];
      reader.seek(0);
      reader.readFully(start);
      if (!Arrays.equals(Arrays.copyOf(start, 6), SIGNATURE))
        throw new ArchiveException(117, "Not a 7z archive.");
      if (crc(start, 12, 20) != le(start, 8, 4))
        throw new ArchiveException(118, "Start header CRC error.");
      // The offset counts from the end of the 32-byte start header, hence the 32 added when
      // seeking.
      long offset = le(start, 12, 8), size = le(start, 20, 8);
      // A zero size leaves blocks and entries empty and headerData null.
      if (size == 0)
        return;
      buf = new byte[(int) size];
      reader.seek(32 + offset);
      reader.readFully(buf);
      if (crc(buf, 0, buf.length) != le(start, 28, 4))
        throw new ArchiveException(118, "Header CRC error.");
      // After readFully the reader sits at the end of the header, so the trailer is read from
      // there; offset 100 and size 50 give end 182, and a 200-byte file gives 18 trailer bytes.
      long end = 32 + offset + size;
      if (reader.length() > end) {
        trailerData = new byte[(int) (reader.length() - end)];
        reader.readFully(trailerData);
      }
      pos = 0;
      // 0x17 marks an encoded header, 0x01 a plain one.
      int id = readByte();
      while (id == 0x17) {
        // Only the first block of an encoded header is decoded; its blocks are cleared again below
        // so they do not precede the real ones.
        Block b = readStreamsInfo(blocks).get(0);
        flags |= b.isEncrypted() ? 3 : 1;
        // With a null adapter there is no password lookup or key caching, and an empty password on
        // an encrypted header throws code 121.
        prepareBlock(b, 0, null, false, password);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
          decode(b, b.dataRanges, "", reader, out);
        } catch (ArchiveException e) {
          // A failure while decoding an encrypted header is reported as a wrong password.
          throw b.isEncrypted() ? new ArchiveException(e, 121, "Wrong password or corrupt header.") : e;
        }
        buf = out.toByteArray();
        // The checksum is kept as an int, so it is masked to unsigned before it is compared with
        // the CRC32 value.
        if (b.checksumDefined && crc(buf, 0, buf.length) != (b.checksum & 0xFFFFFFFFL))
          throw new ArchiveException(121, "Wrong password or corrupt header.");
        blocks.clear();
        // The new buf is parsed from its start.
        pos = 0;
        id = readByte();
      }
      if (id != 0x01)
        throw new ArchiveException(117, "Invalid 7z header.");
      readHeader();
    } catch (IOException | IndexOutOfBoundsException | NegativeArraySizeException e) {
      throw new ArchiveException(e, 117, "Invalid 7z archive: " + ArchiveException.describe(e));
    }
  }

  public void close() {
    try {
      reader.close();
    } catch (IOException e) {
      // nothing to keep
    }
  }

  /**
   * range is an absolute {offset, length} pair such as one of a block's dataRanges.
   */
  public RangeInputStream openRange(long[] range) {
    return new RangeInputStream(reader, range);
  }

  /**
   * The sections are accepted only in this order: properties 0x02, main streams 0x04, files 0x05,
   * then a zero byte; 0x03 is rejected.
   */
  private void readHeader() {
    int id = readByte();
    if (id == 0x02) {
      int begin = pos;
      // Each property is an id byte, a size and that many skipped bytes; a zero id ends the
      // record.
      while (readByte() != 0)
        pos += (int) readNumber();
      headerData = Arrays.copyOfRange(buf, begin, pos);
      id = readByte();
    }
    if (id == 0x03)
      throw new ArchiveException(126, "Additional streams are not supported.");
    if (id == 0x04) {
      readStreamsInfo(blocks);
      id = readByte();
    }
    if (id == 0x05) {
      readFilesInfo();
      id = readByte();
    }
    if (id != 0)
      throw new ArchiveException(117, "Invalid 7z header.");
  }

  /**
   * Parses pack info 0x06, unpack info 0x07 and substreams 0x08 until a zero byte, appending
   * blocks to list; the substream arrays are reset first so that an earlier call leaves nothing
   * behind.
   */
  private ObjectList<Block> readStreamsInfo(ObjectList<Block> list) {
    long packPos = 0;
    long[] packSizes = new long[0];
    subCounts = null;
    subSizes = null;
    for (int id = readByte(); id != 0; id = readByte()) {
      if (id == 0x06) {
        packPos = readNumber();
        packSizes = new long[(int) readNumber()];
        // Inside pack info, 0x09 gives the sizes and any other type is read as a digest record and
        // skipped.
        for (int t = readByte(); t != 0; t = readByte()) {
          if (t == 0x09) {
            for (int i = 0; i < packSizes.length; i++)
              packSizes[i] = readNumber();
          } else {
            readDigests(packSizes.length, null);
          }
        }
      } else if (id == 0x07) {
        readUnpackInfo(list);
      } else if (id == 0x08) {
        readSubStreams(list);
      } else {
        throw new ArchiveException(117, "Invalid 7z header.");
      }
    }
    // Packed streams lie back to back from packPos after the start header; packPos 0 and sizes
    // {100, 40} for two blocks give ranges {32, 100} and {132, 40}.
    long offset = 32 + packPos;
    int p = 0;
    for (int i = 0; i < list.count(); i++) {
      Block b = list.get(i);
      for (int k = 0; k < b.packedSizes.count(); k++) {
        b.packedSizes.items.set(k, packSizes[p]);
        b.dataRanges.add(new long[] {offset, packSizes[p]});
        offset += packSizes[p++];
      }
    }
    // Without a 0x08 section each block has one substream holding its whole unpack size.
    if (subCounts == null)
      defaultSubStreams(list);
    return list;
  }

  /**
   * Expects 0x0B, the folder count, a zero external byte, the folders, 0x0C with the unpack sizes,
   * then optional 0x0A CRC records.
   */
  private void readUnpackInfo(ObjectList<Block> list) {
    if (readByte() != 0x0B)
      throw new ArchiveException(117, "Invalid 7z header.");
    int count = (int) readNumber();
    if (readByte() != 0)
      throw new ArchiveException(126, "External folders are not supported.");
    // diskOrder is indexed by the folders this call reads.
    diskOrder.clear();
    for (int i = 0; i < count; i++)
      list.add(readFolder());
    if (readByte() != 0x0C)
      throw new ArchiveException(117, "Invalid 7z header.");
    for (int i = 0; i < count; i++) {
      // One size per coder, since each coder has exactly one output.
      for (CoderInfo spec : diskOrder.get(i))
        spec.unpackSize = readNumber();
    }
    for (int t = readByte(); t != 0; t = readByte()) {
      if (t != 0x0A)
        throw new ArchiveException(117, "Invalid 7z header.");
      int[] crcs = new int[count];
      boolean[] defined = new boolean[count];
      readDigests(count, crcs, defined);
      for (int i = 0; i < count; i++) {
        list.get(i).checksum = crcs[i];
        list.get(i).checksumDefined = defined[i];
      }
    }
  }

  /**
   * Reads one folder: its coders, then n - 1 bind pairs; only coders with one input and one output
   * and without flag 0x80 are accepted, and coderSpecs receives them in decoding order.
   */
  private Block readFolder() {
    Block b = new Block();
    int n = (int) readNumber();
    CoderInfo[] specs = new CoderInfo[n];
    for (int i = 0; i < n; i++) {
      int flag = readByte();
      long id = 0;
      // The low four bits of the flag give the number of id bytes, read big-endian.
      for (int k = 0; k < (flag & 0x0F); k++)
        id = (id << 8) | readByte();
      CoderInfo spec = new CoderInfo(id, new byte[0]);
      if ((flag & 0x10) != 0) {
        spec.numInStreams = (int) readNumber();
        spec.numOutStreams = (int) readNumber();
      }
      if ((flag & 0x20) != 0) {
        int size = (int) readNumber();
        spec.properties = Arrays.copyOfRange(buf, pos, pos + size);
        pos += size;
      }
      if ((flag & 0x80) != 0 || spec.numInStreams != 1 || spec.numOutStreams != 1)
        throw new ArchiveException(126, "Unsupported compression method.");
      specs[i] = spec;
    }
    // the decoding order follows the bindings from the coder that reads the packed stream
    long[][] pairs = new long[n - 1][];
    // A coder whose input is bound to another coder's output cannot read the packed stream, so the
    // first unbound coder starts the chain.
    boolean[] boundIn = new boolean[n];
    for (int i = 0; i < n - 1; i++) {
      // Each pair is {input index, output index}; with one stream per coder these equal coder
      // indexes.
      pairs[i] = new long[] {readNumber(), readNumber()};
      boundIn[(int) pairs[i][0]] = true;
    }
    int c = 0;
    while (c < n && boundIn[c])
      c++;
    // Follows the binding from c's output to the coder that reads it; with pairs {{0, 1}}, c
    // starts at 1 and then moves to 0, giving the order 1, 0.
    for (int step = 0; step < n; step++) {
      // Runs out before n steps when the bindings do not form one chain.
      if (c >= n)
        throw new ArchiveException(126, "Unsupported coder binding.");
      b.coderSpecs.add(specs[c]);
      int next = n;
      for (long[] pair : pairs) {
        if (pair[1] == c)
          next = (int) pair[0];
      }
      c = next;
      if (step > 0)
        b.bindings.add(new long[] {step - 1, step});
    }
    diskOrder.add(specs);
    // Placeholder for the block's single packed stream; readStreamsInfo overwrites it.
    b.packedSizes.add(0L);
    return b;
  }

  /**
   * The last substream of each block gets the block's unpack size minus the listed ones; an unpack
   * size of 1000 with count 3 and sizes 200 and 300 gives 500.
   */
  private void readSubStreams(ObjectList<Block> list) {
    int count = list.count();
    subCounts = new int[count];
    Arrays.fill(subCounts, 1);
    int t = readByte();
    if (t == 0x0D) {
      for (int i = 0; i < count; i++)
        subCounts[i] = (int) readNumber();
      t = readByte();
    }
    // Runs once the counts are known, so the arrays are sized to them and one-substream blocks are
    // filled.
    defaultSubStreams(list);
    if (t == 0x09) {
      int s = 0;
      for (int i = 0; i < count; i++) {
        long sum = 0;
        for (int k = 0; k < subCounts[i] - 1; k++) {
          subSizes[s + k] = readNumber();
          sum += subSizes[s + k];
        }
        if (subCounts[i] > 0)
          subSizes[s + subCounts[i] - 1] = unpackSize(list.get(i)) - sum;
        s += subCounts[i];
      }
      t = readByte();
    }
    while (t != 0) {
      if (t != 0x0A)
        throw new ArchiveException(117, "Invalid 7z header.");
      // Digests are listed only for substreams whose CRC is not already known from a one-substream
      // block with a folder CRC.
      int unknown = 0;
      for (int i = 0; i < count; i++)
        unknown += subCounts[i] == 1 && list.get(i).checksumDefined ? 0 : subCounts[i];
      int[] crcs = new int[unknown];
      boolean[] defined = new boolean[unknown];
      readDigests(unknown, crcs, defined);
      // s is block i's first substream and u the next unread digest.
      for (int i = 0, s = 0, u = 0; i < count; s += subCounts[i++]) {
        if (subCounts[i] == 1 && list.get(i).checksumDefined)
          continue;
        for (int k = 0; k < subCounts[i]; k++, u++) {
          subCrcs[s + k] = crcs[u];
          subCrcDefined[s + k] = defined[u];
        }
      }
      t = readByte();
    }
  }

  /** Sets up the substreams of the blocks as one each (or, when counts are set, sized by them). */
  private void defaultSubStreams(ObjectList<Block> list) {
    // Blocks with more than one substream are left at zero here, to be filled from a 0x09 record.
    if (subCounts == null) {
      subCounts = new int[list.count()];
      Arrays.fill(subCounts, 1);
    }
    int total = 0;
    for (int c : subCounts)
      total += c;
    subSizes = new long[total];
    subCrcs = new int[total];
    subCrcDefined = new boolean[total];
    for (int i = 0, s = 0; i < list.count(); s += subCounts[i++]) {
      if (subCounts[i] == 1) {
        subSizes[s] = unpackSize(list.get(i));
        subCrcs[s] = list.get(i).checksum;
        subCrcDefined[s] = list.get(i).checksumDefined;
      }
    }
  }

  /** The size of the data of a block (its last decoder's output). */
  static long unpackSize(Block b) {
    return b.coderSpecs.get(b.coderSpecs.count() - 1).unpackSize;
  }

  private void readDigests(int count, int[] crcs) {
    readDigests(count, new int[count], new boolean[count]);
  }

  /**
   * An all-defined byte or a bit vector, then a 4-byte little-endian CRC for each defined item.
   */
  private void readDigests(int count, int[] crcs, boolean[] defined) {
    boolean[] d = readBits(count, true);
    for (int i = 0; i < count; i++) {
      defined[i] = d[i];
      if (d[i])
        crcs[i] = (int) le(buf, (pos += 4) - 4, 4);
    }
  }

  /**
   * Bits are read high bit first: count 3 and byte 0xA0 give true, false, true; with
   * allDefinedByte a nonzero first byte makes all of them true.
   */
  private boolean[] readBits(int count, boolean allDefinedByte) {
    boolean[] bits = new boolean[count];
    if (allDefinedByte && readByte() != 0) {
      Arrays.fill(bits, true);
      return bits;
    }
    int mask = 0, b = 0;
    for (int i = 0; i < count; i++) {
      if (mask == 0) {
        b = readByte();
        mask = 0x80;
      }
      bits[i] = (b & mask) != 0;
      mask >>= 1;
    }
    return bits;
  }

  private void readFilesInfo() {
    int n = (int) readNumber();
    boolean[] emptyStream = new boolean[n], emptyFile = null;
    for (int i = 0; i < n; i++)
      entries.add(new EntryHeader());
    for (int type = readByte(); type != 0; type = readByte()) {
      long size = readNumber();
      // Each record gives its size, and pos jumps to next afterwards, so unknown types are skipped
      // and any short read is realigned.
      int next = pos + (int) size;
      // Counted from the current emptyStream, so a 0x0F record only sizes correctly after 0x0E.
      int empties = 0;
      for (boolean e : emptyStream)
        empties += e ? 1 : 0;
      if (type == 0x0E) {
        emptyStream = readBits(n, false);
      } else if (type == 0x0F) {
        emptyFile = readBits(empties, false);
      } else if (type == 0x11) {
        if (readByte() != 0)
          throw new ArchiveException(126, "External names are not supported.");
        for (int i = 0; i < n; i++) {
          int begin = pos;
          // Names are UTF-16LE, each ended by two zero bytes.
          while (buf[pos] != 0 || buf[pos + 1] != 0)
            pos += 2;
          entries.get(i).name = new String(buf, begin, pos - begin, StandardCharsets.UTF_16LE);
          pos += 2;
        }
      } else if (type == 0x14 || type == 0x15) {
        boolean[] defined = readBits(n, true);
        if (readByte() != 0)
          throw new ArchiveException(126, "External data is not supported.");
        for (int i = 0; i < n; i++) {
          if (!defined[i])
            continue;
          if (type == 0x14) {
            entries.get(i).modifiedTime = le(buf, pos, 8) / 10000 - 11644473600000L;
            pos += 8;
          } else {
            entries.get(i).attributes = (int) le(buf, pos, 4);
            pos += 4;
          }
        }
      }
      pos = next;
    }
    // files with data take the substreams in order
    int s = 0, e = 0, blockIndex = 0, inBlock = 0;
    for (int i = 0; i < n; i++) {
      EntryHeader h = entries.get(i);
      h.index = i;
      if (emptyStream[i]) {
        // e counts the empty-stream entries, which index emptyFile; such an entry is a directory
        // unless emptyFile marks it a file.
        h.isDir = emptyFile == null || !emptyFile[e];
        e++;
        if (h.isDir)
          h.attributes |= 0x10;
        continue;
      }
      // Moves to the next block that has substreams left, skipping blocks with none.
      while (blockIndex < blocks.count() && inBlock >= subCounts[blockIndex]) {
        blockIndex++;
        inBlock = 0;
      }
      if (blockIndex >= blocks.count())
        throw new ArchiveException(117, "Invalid 7z header.");
      Block b = blocks.get(blockIndex);
      h.hasStream = true;
      h.size = subSizes[s];
      h.crc = subCrcs[s];
      h.crcDefined = subCrcDefined[s++];
      h.encrypted = b.isEncrypted();
      // Only the first entry of a block carries the packed size, so summing entries counts it
      // once.
      if (inBlock == 0)
        h.compressedSize = b.packedSizes.get(0);
      // A block whose only coder has method id 0 gets level 0.
      if (b.coderSpecs.count() == 1 && b.coderSpecs.get(0).methodId == 0)
        h.compressionLevel = 0;
      b.entryIndexes.add(i);
      inBlock++;
    }
  }

  private int readByte() {
    // Unsigned; reading past buf throws IndexOutOfBoundsException, which load wraps.
    return buf[pos++] & 0xFF;
  }

  /** The 7z number: the high bits of the first byte tell how many bytes follow. */
  private long readNumber() {
    // A first byte 0x85 has bit 0x80 set, so one byte follows, say 0x10; bit 0x40 is clear, so the
    // result is 0x10 | (0x85 & 0x3F) << 8 = 0x510; 0xFF is followed by eight bytes.
    int first = readByte();
    int mask = 0x80;
    long value = 0;
    for (int i = 0; i < 8; i++) {
      if ((first & mask) == 0) {
        long high = first & (mask - 1);
        return value | (high << (8 * i));
      }
      value |= (long) readByte() << (8 * i);
      mask >>= 1;
    }
    return value;
  }

  /**
   * Little-endian: bytes 0x34, 0x12 give 0x1234.
   */
  static long le(byte[] b, int off, int len) {
    long v = 0;
    for (int i = len - 1; i >= 0; i--)
      v = (v << 8) | (b[off + i] & 0xFF);
    return v;
  }

  /**
   * The unsigned 32-bit CRC in a long.
   */
  static long crc(byte[] b, int off, int len) {
    CRC32 c = new CRC32();
    c.update(b, off, len);
    return c.getValue();
  }

  /**
   * Makes the codecs of a block. A password codec takes the given password or, when that is
   * empty, the one the adapter gives for the block's first entry; derived keys are cached.
   */
  static void prepareBlock(Block block, int index, ArchiveEntryAdapter adapter, boolean encoding, String password) {
    // Cleared so that preparing a block again does not append a second chain.
    block.coders.clear();
    for (int j = 0; j < block.coderSpecs.count(); j++) {
      Codec codec = Codec.create(block.coderSpecs.get(j), encoding);
      if (codec == null)
        throw new ArchiveException(126, "Unsupported compression method.");
      if (codec instanceof PasswordCodec) {
        String pw = password;
        if ((pw == null || pw.length() == 0) && adapter != null && block.entryIndexes.count() > 0)
          pw = adapter.getPassword(block.entryIndexes.get(0));
        if (pw == null || pw.length() == 0)
          throw new ArchiveException(121, "A password is required.");
        PasswordCodec pc = (PasswordCodec) codec;
        pc.setPassword(pw);
        // Keys are cached per password and coder properties, since the properties change the
        // derived key.
        String key = AesCodec.cacheKey(pw, block.coderSpecs.get(j).properties);
        byte[] cached = adapter == null ? null : adapter.getCached(key);
        if (cached == null) {
          pc.deriveKey();
          if (adapter != null)
            adapter.putCached(key, pc.getKey());
        } else {
          pc.setKey(cached);
        }
      }
      block.coders.add(codec);
    }
  }

  /** Decodes a prepared block into its entries; with a password a failure is a wrong password. */
  static void extractBlock(Block block, RangeList ranges, String tempPath, ArchiveReader reader, EntryExtractor entries) {
    try {
      decode(block, ranges, tempPath, reader, entries);
      entries.finish();
    } catch (AbortException e) {
      throw e;
    } catch (Exception e) {
      if (block.isEncrypted())
        throw new ArchiveException(e, 121, "Wrong password or corrupt data.");
      if (e instanceof ArchiveException)
        throw (ArchiveException) e;
      throw new ArchiveException(e, 118, "Data error: " + ArchiveException.describe(e));
    }
  }

  /** Runs the decoders of a block in turn, through scratch buffers, into the sink. */
  static void decode(Block block, RangeList ranges, String tempPath, ArchiveReader reader, OutputStream sink) {
    // Only the block's first range is read, matching the single packed stream per block.
    SizedInput in = new RangeInputStream(reader, ranges.get(0));
    int n = block.coders.count();
    for (int k = 0; k < n; k++) {
      Codec codec = block.coders.get(k);
      // Every coder but the last writes to a scratch StreamProvider, which becomes the next
      // coder's input.
      StreamProvider next = k == n - 1 ? null : new StreamProvider(tempPath);
      codec.putInput(0, in);
      // Coder k's unpack size bounds the output it writes.
      codec.putOutput(0, new OutputProvider(next == null ? sink : next.getStream(), block.coderSpecs.get(k).unpackSize));
      codec.run();
      codec.validate();
      // A scratch input is closed once its coder has consumed it.
      if (in instanceof StreamProvider)
        ((StreamProvider) in).close();
      in = next;
    }
  }
}
