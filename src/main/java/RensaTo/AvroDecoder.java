/*
 * Decodes Avro binary data held in a frame buffer and hands each value to a ValueListener as it is
 * read. decode runs a state machine over an object container file: four magic bytes, then the
 * metadata map, whose avro.schema entry is parsed and passed to onSchema and whose avro.codec
 * selects snappy or deflate, then a 16-byte sync marker, then data blocks that are each followed
 * by a sync marker. setFrameLength must come before decode or decodeSkipping. Both copy incoming
 * chunks into the frame buffer and do nothing until frameLength bytes have arrived. decodeSkipping
 * and decodeBuffer read bare values of the current schema with no container framing, and flush
 * reports one value of the schema without reading any bytes.
 */
package RensaTo;

import java.io.IOException;

public class AvroDecoder
{
  private final ValueListener listener;
  private byte[] buffer;
  /**
   * position is the next byte to read; limit is the end of the bytes held in buffer; frameLength
   * is the byte count a frame must reach before decoding starts.
   */
  private int position;
  private int limit;
  private int frameLength;
  private static final int STATE_START = 0;
  private static final int STATE_MAGIC = 1;
  private static final int STATE_HEADER = 2;
  private static final int STATE_SYNC = 3;
  private static final int STATE_BLOCK = 4;
  private static final int STATE_BLOCK_SYNC = 5;
  private static final int STATE_DONE = 6;
  /**
   * One of the STATE_ constants; it holds across calls so that a later decode resumes where the
   * last one stopped.
   */
  private int state;
  private Schema schema;
  private byte[] magic;
  private byte[] sync;
  private byte[] lastSync;
  /**
   * readBytes returns this same array for every 16-byte value instead of allocating a new one.
   */
  private byte[] smallBuffer = new byte[16];

  /**
   * Stays null when the header names no codec or names "null", and then block data is read in
   * place.
   */
  private String codecName = null;

  private static final FixedSchema MAGIC = new FixedSchema("magic", 4);
  private static final FixedSchema SYNC = new FixedSchema("sync", 16);

  /**
   * When set, readValue reads no bytes and reports nulls or field defaults; nothing in this class
   * clears it again.
   */
  private boolean flushing = false;

  public AvroDecoder(ValueListener listener)
  {
    this.listener = listener;
    this.state = STATE_START;
    this.position = 0;
    this.limit = 0;
    this.frameLength = 0;
  }

  /**
   * The buffer is kept when it is already large enough; limit and position go back to 0, so any
   * bytes left from the previous frame are dropped.
   */
  public void setFrameLength(int len) {
    if (this.buffer == null) {
      this.buffer = new byte[len];
    }

    if (len > this.buffer.length) {
      this.buffer = new byte[len];
    }

    this.limit = 0;
    this.frameLength = len;
    this.position = 0;
  }

  public void setSchema(Schema schema) {
    this.schema = schema;
    // A non-null schema skips the file header, so the next decode expects a block's object count
    // and byte size at the frame start and reuses whatever codecName is already set.
    if (this.schema != null)
      this.state = STATE_BLOCK;
  }

  // Appends to the frame buffer; true once the whole frame has arrived.
  private boolean append(byte[] buffer, int offset, int count)
    throws IOException
  {
    if (this.frameLength == 0) {
      throw new IOException("The message framing buffer length must be set.");
    }

    // Chunks pile up at limit, so one frame may arrive over several calls; decoding starts only
    // when limit reaches frameLength.
    System.arraycopy(buffer, offset, this.buffer, this.limit, count);
    this.limit += count;

    return this.frameLength <= this.limit;
  }

  public void decode(byte[] buffer, int offset, int count)
    throws IOException
  {
    if (!append(buffer, offset, count)) {
      return;
    }

    // Each case consumes bytes and moves to the next state. STATE_DONE is set only when position
    // equals limit, so the loop ends there.
    loop:
    while (this.limit - this.position > 0) {
      switch (this.state) {
      case STATE_START:
        this.state = STATE_MAGIC;
        continue;
      case STATE_MAGIC:
        this.magic = readFixed(MAGIC);

        this.state = STATE_HEADER;
        continue;
      case STATE_HEADER:
        while (true) {
          long blockCount = readLong();
          long blockBytes = 0L;
          if (blockCount == 0L) {
            this.state = STATE_SYNC;
            continue loop;
          }
          // A negative count means the block's byte size follows; the size is read only to step
          // past it.
          if (blockCount < 0L) {
            blockCount = -blockCount;
            readLong(); // the block's size in bytes
          }
          byte[] schemaBytes = null;
          String key = null;
          int entrySize = 0;
          while (true) {
            long remaining = blockCount;
            blockCount = remaining - 1L;
            // blockBytes starts at 0 and entrySize is never negative, so this test passes once
            // remaining reaches 0. With blockCount 2, two entries are read, and the third pass
            // finishes the block.
            if ((remaining <= 0L) && ((blockBytes -= entrySize) <= 0L)) {
              // A codec other than snappy or deflate stops decoding here, before any block is
              // read.
              if ((key != null) && (!key.equals("null"))) {
                if ((!key.equals("snappy")) && (!key.equals("deflate"))) {
                  throw new IOException(StringUtils.format("The deflated codec '{0}' is not supported.", new String[] { key }));
                }
                this.codecName = key;
              }
              try
              {
                // The schema is parsed after every block of entries. The outer loop then reads the
                // next count, and a count of 0 ends the header.
                this.schema = new SchemaParser().parse(StringUtils.decode(schemaBytes, "utf-8"));
              } catch (Exception e) {
                throw new IOException("Unable to process Avro JSON schema", e);
              }
              this.listener.onSchema(this.schema);
              break;
            }
            // entrySize is the number of bytes the entry took, measured from mark.
            int mark = this.position;
            String name = readString();
            if (name.equals("avro.schema"))
              schemaBytes = readBytes();
            else if (name.equals("avro.codec"))
              key = readString();
            else
              readBytes();
            entrySize = this.position - mark;
          }
        }
      case STATE_SYNC:
        this.sync = readFixed(SYNC);

        this.state = STATE_BLOCK;
        continue;
      case STATE_BLOCK:
        // count2 is the number of objects in the block and size is its byte length.
        long count2 = readLong();
        long size = readLong();

        BlockDecompressor codec = null;

        if ("snappy".equals(this.codecName)) {
          // The decompressor takes the size compressed bytes that start at position in the frame
          // buffer.
          codec = new SnappyBlockDecompressor(this.position, this.buffer, (int)size);
          codec.decompress();
        }
        else if ("deflate".equals(this.codecName)) {
          codec = new DeflateBlockDecompressor(this.position, this.buffer, (int)size);
          codec.decompress();
        }

        if (codec != null) {
          // Values are read from the start of the decompressed output.
          this.buffer = codec.output;
          this.position = 0;
        }

        // Values are read by count, not against limit, because limit belongs to the frame buffer.
        while ((count2--) > 0L) {
          readValue(this.schema, null);
        }

        if (codec != null) {
          this.buffer = codec.input;
          // Restores the frame buffer and moves just past the compressed bytes. Without a codec
          // the values were read in place, so position is already past the block.
          this.position = (codec.offset + (int)size);
        }

        this.state = STATE_BLOCK_SYNC;
        continue;
      case STATE_BLOCK_SYNC:
        this.lastSync = readFixed(SYNC);

        // After the sync marker, any bytes left in the frame are read as another block.
        if (this.position == this.limit)
          this.state = STATE_DONE;
        else {
          this.state = STATE_BLOCK;
        }
        continue;
      default:
        continue;
      }
    }
  }

  /**
   * Reads bare values of the current schema back to back until the frame is used up, with no
   * magic, header, block counts or sync markers.
   */
  public void decodeSkipping(byte[] buffer, int offset, int count)
    throws IOException
  {
    if (!append(buffer, offset, count)) {
      return;
    }

    while (this.limit - this.position > 0)
      readValue(this.schema, null);
  }

  public void decodeBuffer(byte[] buffer, int offset, int size)
    throws IOException
  {
    // The caller's array is used in place and becomes the frame buffer. Later appends write into
    // it unless setFrameLength allocates a larger one.
    this.buffer = buffer;
    this.position = offset;
    this.limit = offset + size;
    while (this.limit - this.position > 0)
      readValue(this.schema, null);
  }

  public void flush()
    throws IOException
  {
    this.flushing = true;
    // Reports one value of the schema with nulls or defaults, reading no bytes.
    readValue(this.schema, null);
  }

  public void reset()
  {
    // Only the state moves back; the next decode expects magic bytes again. The buffer, schema and
    // codecName stay as they are.
    this.state = STATE_START;
  }

  private void readInto(byte[] buffer)
  {
    System.arraycopy(this.buffer, this.position, buffer, 0, buffer.length);
    this.position += buffer.length;
  }

  private byte[] readFixed(FixedSchema schema) throws IOException
  {
    byte[] bytes = new byte[schema.size];
    readInto(bytes);
    return bytes;
  }

  private void readValue(Schema schema, Field field)
    throws IOException
  {
    // Each case reads a value unless flushing and reports it to the listener. field is null for
    // top-level values and array items, so those are reported with no name.
    switch (schema.type) {
    case Null:
      this.listener.onValue(field != null ? field.name : null, ColumnType.Enums, ValueEncoding.None, field, null);
      return;
    case Boolean:
      Boolean b = null;
      if (!this.flushing)
        b = Boolean.valueOf(readBoolean());
      this.listener.onValue(field != null ? field.name : null, ColumnType.Boolean, ValueEncoding.None, field, b);
      return;
    case Int:
      Long longInt = null;
      if (!this.flushing)
        longInt = Long.valueOf(readLong());
      this.listener.onValue(field != null ? field.name : null, ColumnType.Int, field != null ? field.encoding : ValueEncoding.None, field, longInt);

      return;
    case CLong:
      Long longLong = null;
      if (!this.flushing)
        longLong = Long.valueOf(readLong());
      this.listener.onValue(field != null ? field.name : null, ColumnType.CLong, field != null ? field.encoding : ValueEncoding.None, field, longLong);

      return;
    case CFloat:
      Float floatVal = null;
      if (!this.flushing)
        floatVal = Float.valueOf(readFloat());
      this.listener.onValue(field != null ? field.name : null, ColumnType.CFloat, ValueEncoding.None, field, floatVal);

      return;
    case Double:
      Double doubleVal = null;
      if (!this.flushing)
        doubleVal = Double.valueOf(readDouble());
      this.listener.onValue(field != null ? field.name : null, ColumnType.Double, ValueEncoding.None, field, doubleVal);

      return;
    case Bytes:
      byte[] bytes = null;
      if (!this.flushing)
        bytes = readBytes();
      this.listener.onValue(field != null ? field.name : null, ColumnType.Bytes, field != null ? field.encoding : ValueEncoding.None, field, bytes);

      return;
    case CString:
      String str = null;
      if (!this.flushing)
        str = readString();
      Object strValue = str;
      // While flushing, str is null, so a field's default value is reported instead.
      if ((str == null) && (field != null)) {
        strValue = field.defaultValue;
      }
      this.listener.onValue(field != null ? field.name : null, ColumnType.CString, field != null ? field.encoding : ValueEncoding.None, field, strValue);

      return;
    case Records:
      if (field != null) {
        this.listener.startRecord(field.name, field);
      }
      // readRecord reports its own start and end around the fields, inside the field's pair when
      // there is one.
      readRecord((RecordSchema)schema);
      if (field != null) {
        this.listener.endRecord();
      }
      return;
    case Enums:
      Object _enum = null;
      if (!this.flushing)
        _enum = readEnum((EnumSchema)schema);
      if ((_enum == null) && (field != null)) {
        _enum = field.defaultValue;
      }
      this.listener.onValue(field != null ? field.name : null, ColumnType.Enums, ValueEncoding.None, field, _enum);

      return;
    case Arrays:
      if (field != null) {
        this.listener.startArray(field.name);
      }
      // While flushing, an array reports one value of its item schema and reads no count.
      if (this.flushing)
        readValue(((ArraySchema)schema).items, null);
      else {
        readArray((ArraySchema)schema);
      }
      if (field != null) {
        this.listener.endArray();
      }
      break;
    case Maps:
      // While flushing, a map reports nothing at all.
      if (!this.flushing) {
        if (field != null) {
          this.listener.startMap(field.name);
        }
        readMap((MapSchema)schema);
        if (field != null)
          this.listener.endMap();
      }
      break;
    case Fixed:
      byte[] fixed = null;
      if (!this.flushing)
        fixed = readFixed((FixedSchema)schema);
      Object fixedValue = fixed;
      if ((fixed == null) && (field != null)) {
        fixedValue = field.defaultValue;
      }
      this.listener.onValue(field != null ? field.name : null, ColumnType.Fixed, field != null ? field.encoding : ValueEncoding.None, field, fixedValue);

      break;
    case Unions:
      UnionSchema union = (UnionSchema)schema;
      Schema branch = null;
      if (this.flushing) {
        // While flushing there is no index to read, so the first non-null branch is taken, or else
        // the first branch.
        for (Schema s : union.branches) {
          if (s.type != ColumnType.Null) {
            branch = s;
            break;
          }
        }

        if ((branch == null) && (union.branches.size() > 0)) {
          branch = union.branches.get(0);
        }
      } else {
        // The zig-zag index picks the branch, and its value is reported under the same field.
        int index = (int)readLong();
        branch = union.branches.get(index);
      }

      if (branch != null)
        readValue(branch, field);
      break;
    default:
      break;
    }
  }

  private void readArray(ArraySchema schema)
    throws IOException
  {
    while (true)
    {
      // Items come in blocks, each starting with its count; a count of 0 ends the array.
      long l = readLong();
      long bytes = 0L;
      if (l == 0L) {
        return;
      }
      if (l < 0L) {
        l = -l;
        readLong(); // the block's size in bytes
      }
      int itemSize = 0;
      while (true) {
        long i2 = l; l -= 1L;
        // bytes stays 0, so this breaks once i2 reaches 0. A count of 3 reads items with i2 values
        // 3, 2 and 1.
        if ((i2 <= 0L) && ((bytes -= itemSize) <= 0L)) break;
        int mark = this.position;
        readValue(schema.items, null);
        itemSize = this.position - mark;
      }
    }
  }

  private void readMap(MapSchema schema)
    throws IOException
  {
    while (true)
    {
      long l = readLong();
      long bytes = 0L;
      if (l == 0L) {
        return;
      }
      if (l < 0L) {
        l = -l;
        readLong(); // the block's size in bytes
      }
      int entrySize = 0;
      while (true) {
        long i2 = l; l -= 1L;
        if ((i2 <= 0L) && ((bytes -= entrySize) <= 0L)) break;
        int mark = this.position;
        String key = readString();
        // Each key becomes the name of a new Field, so the listener sees the key as the value's
        // name.
        Field field = new Field(key);
        field.schema = schema.values;
        readValue(schema.values, field);
        entrySize = this.position - mark;
      }
    }
  }

  private Object readEnum(EnumSchema enumSchema)
    throws IOException
  {
    // The zig-zag index selects a symbol of the enum schema.
    int index = (int)readLong();
    return enumSchema.symbols.get(index);
  }

  private void readRecord(RecordSchema schema) throws IOException {
    if (this.listener != null)
      this.listener.startRecord(schema.name, schema);
    for (int i = 0; i < schema.fields.size(); i++)
      readField(schema.fields.get(i));
    if (this.listener != null)
      this.listener.endRecord();
  }

  private void readField(Field field)
    throws IOException
  {
    readValue(field.schema, field);
  }

  private boolean readBoolean() throws IOException {
    // Only the byte 1 reads as true; any other byte reads as false.
    return this.buffer[(this.position++)] == 1;
  }

  private float readFloat() throws IOException {
    float f = ByteUtils.toFloat(this.buffer, this.position);
    this.position += 4;
    return f;
  }

  private double readDouble() throws IOException {
    double d = ByteUtils.toDouble(this.buffer, this.position);
    this.position += 8;
    return d;
  }

  private byte[] readBytes()
    throws IOException
  {
    long len = readLong();

    // A 16-byte value reuses smallBuffer and is overwritten by the next 16-byte readBytes, so a
    // listener that keeps it must copy it first.
    byte[] bytes = len == this.smallBuffer.length ? this.smallBuffer : new byte[(int)len];

    readInto(bytes);
    return bytes;
  }

  private void skip(int total) {
    this.position += total;
  }

  // Variable-length zig-zag encoded long.
  private long readLong() throws IOException
  {
    // Reads little-endian groups of 7 bits, where a set high bit means another byte follows. The
    // first four bytes build a 28-bit int and readLongTail takes the rest.
    int b = this.buffer[(this.position++)] & 0xFF;
    int n = b & 0x7F;
    long l;
    if (b > 127) { b = this.buffer[(this.position++)] & 0xFF;
      n ^= (b & 0x7F) << 7;
      if (b > 127) { b = this.buffer[(this.position++)] & 0xFF;
        n ^= (b & 0x7F) << 14;
        if (b > 127) { b = this.buffer[(this.position++)] & 0xFF;
          n ^= (b & 0x7F) << 21;
          if (b > 127)
          {
            l = readLongTail(n);
          }
          else l = n;
        }
        else l = n; }
      else l = n; }
    else l = n;
    // Undoes the zig-zag encoding. A raw value of 3 gives 1 ^ -1 = -2, 4 gives 2, and bytes 0x96
    // 0x01 give 22 + 128 = 150, which becomes 75.
    return l >>> 1 ^ -(l & 1L);
  }

  private long readLongTail(long l) throws IOException {
    // offset counts the bytes the tail reads, starting with the one at position. The tail reads at
    // most six bytes, so a value takes at most ten.
    int offset = 1;
    int b = this.buffer[this.position] & 0xFF;
    l ^= (b & 0x7FL) << 28;
    if (b > 127) { b = this.buffer[(this.position + offset++)] & 0xFF;
      l ^= (b & 0x7FL) << 35;
      if (b > 127) { b = this.buffer[(this.position + offset++)] & 0xFF;
        l ^= (b & 0x7FL) << 42;
        if (b > 127) { b = this.buffer[(this.position + offset++)] & 0xFF;
          l ^= (b & 0x7FL) << 49;
          if (b > 127) { b = this.buffer[(this.position + offset++)] & 0xFF;
            l ^= (b & 0x7FL) << 56;
            if (b > 127) { b = this.buffer[(this.position + offset++)] & 0xFF;
              l ^= (b & 0x7FL) << 63;
              // A tenth byte with its high bit set cannot fit in 64 bits.
              if (b > 127) throw new IOException("Invalid long encoding");  } } } }
    }
    this.position += offset;
    return l;
  }

  private String readString() throws IOException {
    long length = readLong();
    // A negative length or one above 2147483639 is rejected before any bytes are decoded.
    if ((length > 2147483639L) || (length < 0L)) {
      throw new IOException("Invalid String length " + length);
    }
    try
    {
      String str = StringUtils.decodeRange(this.buffer, this.position, (int)length, "utf-8");
      this.position += (int)length;
      return str;
    } catch (InvalidValueException e) {
      throw new IOException("Could not read raw Avro string", e);
    }
  }
}
