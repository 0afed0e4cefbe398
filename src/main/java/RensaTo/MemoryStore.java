package RensaTo;

import java.util.HashMap;

/**
 * Keys derived from passwords, kept for the life of one operation.
 */
class MemoryStore {
  private final HashMap<String, byte[]> map = new HashMap<>();

  public void put(String key, byte[] value) {
    map.put(key, value);
  }

  public byte[] get(String key) {
    return map.get(key);
  }
}
