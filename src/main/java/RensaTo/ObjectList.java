/*
 * Wraps an untyped ArrayList so that a slot can be written at any index. put pads the list with
 * nulls up to that index before setting it, and get casts whatever is stored back to T without a
 * check.
 */
package RensaTo;

import java.util.ArrayList;
import java.util.List;

/**
 * A growable list addressed by index.
 */
class ObjectList<T> {
  protected List items = new ArrayList();

  public void ensureSize(int size) {
    while (items.size() < size)
      items.add(null);
  }

  public void put(int index, Object item) {
    // On an empty list, put(3, x) adds nulls at 0 through 3, so size becomes 4, and then sets slot
    // 3.
    ensureSize(index + 1);
    items.set(index, item);
  }

  public int size() {
    return items.size();
  }

  public int count() {
    return items.size();
  }

  public boolean isEmpty() {
    return items.isEmpty();
  }

  @SuppressWarnings("unchecked")
  public T get(int index) {
    return (T) items.get(index);
  }

  public void add(T item) {
    items.add(item);
  }

  public void addAll(ObjectList<T> other) {
    items.addAll(other.items);
  }

  public void copyFrom(ObjectList<T> other) {
    items.clear();
    addAll(other);
  }

  public void clear() {
    items.clear();
  }
}
