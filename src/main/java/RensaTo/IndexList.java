package RensaTo;

/**
 * A list of entry indexes.
 */
class IndexList extends ObjectList<Integer> {
  public void add(int index) {
    items.add(index);
  }
}
