/*
 * A forward-only cursor over two parallel lists: column 0 returns the row object, and any other
 * column returns the matching string as a VARCHAR value. Only absolute(-1) is supported, which
 * rewinds to before the first row; previous returns false and getRowCount reports 0.
 */
package RensaTo;

import java.sql.Types;
import java.util.List;

class ListResultSet
  implements StatementContext
{
  private int cursor = -1;
  private List<String> values;
  private List<RowValue> rows;
  private ColumnMeta[] columns;

  public ListResultSet(List<String> values, List<RowValue> rows, ColumnMeta[] columns)
  {
    this.values = values;
    this.rows = rows;
    this.columns = columns;
  }

  @Override
  public boolean previous() throws Exception
  {
    return false;
  }

  @Override
  public boolean next() throws Exception
  {
    // The cursor starts at -1, so the first next moves to row 0; at the last row the cursor stays
    // and next returns false.
    if (cursor + 1 >= rows.size()) {
      return false;
    }

    cursor += 1;

    return true;
  }

  @Override
  public boolean absolute(int row) throws Exception
  {
    if (row == -1) {
      cursor = -1;
      return true;
    }

    return false;
  }

  @Override
  public void close() throws Exception
  {
    values = null;
    rows = null;
  }

  @Override
  public ColumnMeta[] getColumns() throws Exception
  {
    return columns;
  }

  @Override
  public Object getValue(int column) throws Exception
  {
    // Before the first next the cursor is -1, so null is returned.
    if ((cursor < 0) || (cursor >= rows.size())) {
      return null;
    }

    return column == 0 ? rows.get(cursor) : new SqlValue(values.get(cursor), Types.VARCHAR, false);
  }

  @Override
  public Object getValueAs(int column, int type) throws Exception
  {
    return getValue(column);
  }

  @Override
  public int getColumnCount()
  {
    return columns.length;
  }

  @Override
  public int getRowCount() throws Exception
  {
    return 0;
  }

  @Override
  public void setListener(ResultSetListener listener)
  {
  }
}
