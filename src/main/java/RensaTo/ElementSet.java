/*
 * Holds an int mode, set once, and a list of Column items; the one-argument constructor supplies a
 * new empty list, and getItems returns that same list.
 */
package RensaTo;

public class ElementSet {

  public static final int MODE_SINGLE = 1;

  public static final int MODE_MULTI = 2;

  private final int kind;

  private final ItemList<Column> items;

  public ElementSet(int mode) {
    this(mode, new ItemList<Column>());
  }

  public ElementSet(int mode, ItemList<Column> items) {
    this.kind = mode;
    this.items = items;
  }

  public int getKind() {
    return kind;
  }

  public ItemList<Column> getItems() {
    return items;
  }

}
