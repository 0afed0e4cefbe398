/*
 * Wraps a statement context, calls a row callback after each successful next, and calls a
 * completion callback with true on close or with false when the row callback fails. Other calls
 * are forwarded unchanged, except previous and absolute, which return false. One completion
 * callback serves both close and the error path.
 */
package RensaTo;

class ProxyResultSet
  implements StatementContext
{
  private StatementContext resultSet;
  private ResultCallback successCallback;
  private ResultCallback closeCallback;
  private ResultCallback errorCallback;

  public ProxyResultSet(StatementContext result, ResultCallback rowCallback, ResultCallback completionCallback)
    throws Exception
  {
    resultSet = result;
    successCallback = rowCallback;
    closeCallback = completionCallback;
    errorCallback = completionCallback;
  }

  private ProxyResultSet() {
  }

  @Override
  public boolean previous() throws Exception
  {
    return false;
  }

  @Override
  public boolean next() throws Exception
  {
    // This call sits outside the try, so its exceptions propagate without reaching the error
    // callback; only a failure in the row callback triggers that callback.
    boolean success = resultSet.next();
    try {
      if ((success) && (successCallback != null)) {
        successCallback.onRow(resultSet);
      }
      return success;
    }
    catch (Exception e) {
      try {
        if (errorCallback != null) {
          // A failure in the error callback is ignored, so the original exception is the one
          // reported, wrapped in a CodecException.
          errorCallback.onComplete(false);
        }
      }
      catch (Exception ignored)
      {
      }

      throw new CodecException("ProxyResultSet", ExceptionUtil.getMessage(e), e);
    }
  }

  @Override
  public boolean absolute(int row) throws Exception
  {
    return false;
  }

  @Override
  public void close() throws Exception {
    try {
      if (closeCallback != null) {
        // The completion callback runs before the wrapped result closes; if it throws, the close
        // is skipped and the exception is wrapped.
        closeCallback.onComplete(true);
      }
      resultSet.close();
    }
    catch (Exception e) {
      throw new CodecException("ProxyResultSet", ExceptionUtil.getMessage(e), e);
    }
  }

  @Override
  public ColumnMeta[] getColumns() throws Exception
  {
    return resultSet.getColumns();
  }

  @Override
  public Object getValue(int column) throws Exception
  {
    return resultSet.getValue(column);
  }

  @Override
  public Object getValueAs(int column, int type) throws Exception
  {
    return resultSet.getValueAs(column, type);
  }

  @Override
  public int getColumnCount()
  {
    return resultSet.getColumnCount();
  }

  @Override
  public int getRowCount() throws Exception
  {
    return resultSet.getRowCount();
  }

  @Override
  public void setListener(ResultSetListener listener)
  {
    resultSet.setListener(listener);
  }
}
