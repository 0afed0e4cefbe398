package RensaTo;

/**
 * A coder of a 7z block: method id, stream counts, properties and the size of the data it
 * gives when decoding.
 */
class CoderInfo {
  public long methodId;
  public int numInStreams = 1;
  public int numOutStreams = 1;
  public byte[] properties;
  public long unpackSize;

  private static final long[] KNOWN = {0x00, 0x21, 0x030101, 0x03, 0x03030103, 0x040202, 0x040108, 0x06F10701};

  CoderInfo(long methodId, byte[] properties) {
    this.methodId = methodId;
    this.properties = properties;
  }

  /** The descriptor of a supported method, or null. */
  public static CoderInfo forId(long id) {
    for (long known : KNOWN) {
      if (known == id)
        return new CoderInfo(id, null);
    }
    return null;
  }

  public boolean isEncryption() {
    return methodId == 0x06F10701;
  }
}
