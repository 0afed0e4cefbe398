/*
 * Stack of names, each paired with a counter that is zero when pushed, kept in two parallel arrays
 * that double in size from 16 when full. The top methods act on index size minus one, and level is
 * a separate value that is stored and returned unchanged.
 */
package RensaTo;

class NameStack
{
  private String[] names = new String[16];
  private int[] counts = new int[16];
  private int capacity = 16;
  private int size = 0;
  private int level = 0;

  /**
   * Only size is reset; capacity, array contents and level stay as they are.
   */
  public void clear()
  {
    this.size = 0;
  }

  public void push(String str) {
    // The 17th push grows capacity to 32 and copies both arrays.
    if (this.size == this.capacity) {
      this.capacity *= 2;
      String[] newNames = new String[this.capacity];
      System.arraycopy(this.names, 0, newNames, 0, this.size);
      this.names = newNames;
      int[] newCounts = new int[this.capacity];
      System.arraycopy(this.counts, 0, newCounts, 0, this.size);
      this.counts = newCounts;
    }
    this.names[this.size] = str;
    this.counts[this.size] = 0;
    this.size += 1;
  }

  /**
   * No empty check: popping or reading the top on an empty stack leaves size negative or indexes
   * -1.
   */
  public void pop() {
    this.size -= 1;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public int getLevel() {
    return this.level;
  }

  public String peekName() {
    return this.names[(this.size - 1)];
  }

  public String nameAt(int i) {
    return this.names[i];
  }

  public void setCountTop(int val) {
    this.counts[(this.size - 1)] = val;
  }

  public int getCountTop() {
    return this.counts[(this.size - 1)];
  }

  public int countAt(int i) {
    return this.counts[i];
  }

  public void increment() {
    this.counts[(this.size - 1)]++;
  }

  public int getSize() {
    return this.size;
  }
}
