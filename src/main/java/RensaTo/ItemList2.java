/*
 * Reads ObjectList's items by index, casting each to SizedInput.
 */
package RensaTo;

class ItemList2 extends ObjectList
{
  public SizedInput itemAt(int index)
  {
    // Throws ClassCastException if the stored item is not a SizedInput.
    return (SizedInput)this.items.get(index);
  }
}
