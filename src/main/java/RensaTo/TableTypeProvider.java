/*
 * Reports one table type name and one view type name, and stores the connection it is given so it
 * can be returned later.
 */
package RensaTo;

public class TableTypeProvider
  implements ConnectionAware, TableTypeSource
{
  private ProviderConnection connection;

  @Override
  public void setConnection(ProviderConnection conn)
  {
    this.connection = conn;
  }

  @Override
  public ProviderConnection getConnection()
  {
    return this.connection;
  }

  @Override
  public String[] getTableTypeNames()
  {
    // A new array is built on each call, so a caller's changes don't affect later calls.
    return new String[] { "TABLE" };
  }

  @Override
  public String[] getViewTypeNames()
  {
    return new String[] { "VIEW" };
  }
}
