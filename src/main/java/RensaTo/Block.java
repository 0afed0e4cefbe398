package RensaTo;

/**
 * A 7z block (folder): the entries it holds, its coders, their bindings, the packed streams
 * and the CRC of its data. Blocks read from an archive list coderSpecs and packedSizes in
 * decoding order; blocks to write list them in the order of the header (encoding order).
 */
class Block {
  public ObjectList<Integer> entryIndexes = new ObjectList<>();
  public ObjectList<CoderInfo> coderSpecs = new ObjectList<>();
  public ObjectList<long[]> bindings = new ObjectList<>();
  public ObjectList<Long> packedSizes = new ObjectList<>();
  public ObjectList<Codec> coders = new ObjectList<>();
  public RangeList dataRanges = new RangeList();
  public int checksum;
  public boolean checksumDefined;

  public boolean isEncrypted() {
    for (int i = 0; i < coderSpecs.count(); i++) {
      if (coderSpecs.get(i).isEncryption())
        return true;
    }
    return false;
  }
}
