/*
 * Callback that reports each parameter's index and type, and each column's name, index,
 * visibility, uniqueness and type.
 */
package RensaTo;

public interface ColumnListener extends CallbackListener
{

  void onParameter(int index, String type);

  void onColumn(String name, int index, boolean isVisible, boolean isUnique, String type);

}
