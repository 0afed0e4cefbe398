/*
 * Forwards each StatementContext call to an optional delegate and returns neutral values when
 * there is none: false for movement, null for columns and values, 0 for the column count and -1
 * for the row count. Subclasses override single calls as needed; getUpdateCount is never forwarded
 * and returns -1 here.
 */
package RensaTo;

public abstract class DelegatingResultSet
  implements StatementContext
{
  protected StatementContext delegate;

  protected DelegatingResultSet(StatementContext delegate)
  {
    this.delegate = delegate;
  }

  /**
   * Leaves delegate null, so every forwarded call takes its fallback until a subclass assigns one.
   */
  protected DelegatingResultSet()
  {
  }

  public StatementContext getDelegate() {
    return delegate;
  }

  public int getUpdateCount() throws Exception {
    return -1;
  }

  @Override
  public boolean previous() throws Exception
  {
    if (delegate != null) {
      return delegate.previous();
    }
    return false;
  }

  @Override
  public boolean next() throws Exception
  {
    if (delegate != null) {
      return delegate.next();
    }
    return false;
  }

  @Override
  public boolean absolute(int row) throws Exception
  {
    if (delegate != null) {
      return delegate.absolute(row);
    }
    return false;
  }

  @Override
  public void close()
    throws Exception
  {
    // With no delegate, close does nothing.
    if (delegate != null)
      delegate.close();
  }

  @Override
  public ColumnMeta[] getColumns() throws Exception
  {
    if (delegate != null) {
      return delegate.getColumns();
    }
    return null;
  }

  @Override
  public Object getValue(int column) throws Exception
  {
    if (delegate != null) {
      return delegate.getValue(column);
    }
    return null;
  }

  @Override
  public Object getValueAs(int column, int type) throws Exception
  {
    if (delegate != null) {
      return delegate.getValueAs(column, type);
    }
    return null;
  }

  @Override
  public int getColumnCount()
  {
    if (delegate != null) {
      return delegate.getColumnCount();
    }
    return 0;
  }

  @Override
  public int getRowCount() throws Exception
  {
    if (delegate != null) {
      return delegate.getRowCount();
    }
    return -1;
  }

  @Override
  public void setListener(ResultSetListener listener)
  {
    if (delegate != null)
      delegate.setListener(listener);
  }
}
