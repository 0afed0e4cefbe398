/*
 * Table result whose row position follows the wrapped delegate when there is one, and its own
 * position otherwise.
 */
package RensaTo;

class RowValueWrapper extends TableResult
{
  public static String ROW_VALUE_NAME = "ROWVALUE";

  public RowValueWrapper(String tableName, ResultSource sourceResultSet)
  {
    super(tableName, sourceResultSet);
  }

  @Override
  public void setRowNumber(int rowNumber) {
    // Only one of the two positions is moved; once a delegate exists, the wrapper's own row number
    // is left unchanged.
    if (getDelegate() != null)
      getDelegate().setRowNumber(rowNumber);
    else
      super.setRowNumber(rowNumber);
  }
}
