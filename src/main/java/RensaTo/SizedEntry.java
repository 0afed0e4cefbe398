/*
 * Data item contract exposing a long offset and an int count.
 */
package RensaTo;

public abstract interface SizedEntry extends DataItem
{
  public abstract long getOffset();

  public abstract int getCount();
}
