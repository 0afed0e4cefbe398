package RensaTo;

public class TableTypeProvider
  implements ConnectionAware, ColumnNameSource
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
  public String[] getColumnNames()
  {
    return new String[] { "TABLE" };
  }

  @Override
  public String[] getColumnTypes()
  {
    return new String[] { "VIEW" };
  }
}
