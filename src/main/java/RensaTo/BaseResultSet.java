/*
 * Presents another statement context as a result set and adds column metadata, one value converter
 * per column, and a configurable list of ignored error codes read from the connection properties.
 * The constructor reads the customer-data flag and the "ignoretypeerrors" list. columns must be
 * set before buildColumnConverters runs, because that method reads columns.length. Status and
 * scrolling calls reach the delegate only when it implements the matching interface; otherwise
 * they return false or 0, and setFetchSize does nothing. close clears the local arrays first and
 * then closes the delegate through the parent.
 */
package RensaTo;

import java.sql.Types;

abstract class BaseResultSet extends DelegatingResultSet
  implements StatusProvider, ScrollableResult
{
  protected boolean closed = false;

  protected ConnectionInfo properties;
  protected DriverConnection connection;
  protected ColumnMeta[] columns;
  protected ValueConverter[] columnConverters;
  /**
   * A null array means no code is ignored, and an empty array means every code is ignored; see
   * setIgnoredErrorCodes.
   */
  protected int[] ignoredErrorCodes;
  protected boolean hideCustomerData;

  protected BaseResultSet(ConnectionInfo connectionInfo, StatementContext statementContext)
  {
    super(statementContext);
    properties = connectionInfo;
    connection = properties.getConnection();

    hideCustomerData = properties.getBoolean("HideCustomerDataInExceptions", false);
    // Any exception raised while the list is parsed is swallowed, so construction still succeeds.
    try
    {
      setIgnoredErrorCodes(connectionInfo.getProperty("ignoretypeerrors"));
    } catch (Exception ignored) {
    }
  }

  @Override
  public void close() throws Exception {
    closed = true;
    columns = null;
    columnConverters = null;
    ignoredErrorCodes = null;
    super.close();
  }

  @Override
  public ColumnMeta[] getColumns() throws Exception {
    // Returns this class's own columns rather than the delegate's, so the result is null until a
    // subclass sets it and again after close.
    return columns;
  }

  @Override
  public int getColumnCount() {
    // While columns is unset, for example after close, the count comes from the delegate.
    if (columns != null) {
      return columns.length;
    }
    return super.getColumnCount();
  }

  @Override
  public int getStatus()
  {
    if ((delegate instanceof StatusProvider))
      return ((StatusProvider)delegate).getStatus();
    return 0;
  }

  @Override
  public int getUpdateCount()
    throws Exception
  {
    // Assumes the delegate is itself a BaseResultSet; a delegate of any other type fails the cast.
    return ((BaseResultSet)delegate).getUpdateCount();
  }

  @Override
  public boolean relative(int rows) throws Exception
  {
    if ((delegate instanceof ScrollableResult)) {
      return ((ScrollableResult)delegate).relative(rows);
    }
    return false;
  }

  @Override
  public int getRow() throws Exception
  {
    if ((delegate instanceof ScrollableResult)) {
      return ((ScrollableResult)delegate).getRow();
    }
    return 0;
  }

  @Override
  public void setFetchSize(int size) throws Exception
  {
    if ((delegate instanceof ScrollableResult))
      ((ScrollableResult)delegate).setFetchSize(size);
  }

  @Override
  public int getFetchSize() throws Exception
  {
    if ((delegate instanceof ScrollableResult)) {
      return ((ScrollableResult)delegate).getFetchSize();
    }
    return 0;
  }

  @Override
  public boolean isBeforeFirst() throws Exception
  {
    if ((delegate instanceof ScrollableResult)) {
      return ((ScrollableResult)delegate).isBeforeFirst();
    }
    return false;
  }

  @Override
  public boolean isAfterLast() throws Exception
  {
    if ((delegate instanceof ScrollableResult)) {
      return ((ScrollableResult)delegate).isAfterLast();
    }
    return false;
  }

  @Override
  public boolean isScrollable() {
    if ((delegate instanceof ScrollableResult)) {
      return ((ScrollableResult)delegate).isScrollable();
    }
    return false;
  }

  // a "*" entry means every code is ignored, stored as an empty array
  public void setIgnoredErrorCodes(String codeList)
  {
    // The array is reset first, so a null or empty list leaves it null and no code is ignored.
    ignoredErrorCodes = null;
    if (!CodecUtils.isEmpty(codeList)) {
      String[] parts = CodecUtils.split(codeList, ',');
      ignoredErrorCodes = new int[parts.length];
      for (int i = 0; i < parts.length; i++) {
        String str = parts[i];
        // Example: "5,*,7" allocates three slots and stores 5; on "*" it replaces the array with
        // an empty one and stops, so every code is ignored.
        if (str.equals("*")) {
          ignoredErrorCodes = new int[0];
          break;
        }

        // Slot i holds part i, so without "*" the array has one entry per comma-separated part.
        ignoredErrorCodes[i] = NumberParser.parseInt(str);
      }
    }
  }

  protected boolean isIgnoredErrorCode(int errorCode) {
    if (ignoredErrorCodes == null)
      return false;
    // The empty array is the wildcard form and matches any code; this test must come before the
    // loop, which would find no match in an empty array.
    if (ignoredErrorCodes.length == 0) {
      return true;
    }
    for (int code : ignoredErrorCodes) {
      if (code == errorCode)
        return true;
    }
    return false;
  }

  protected void buildColumnConverters()
    throws Exception
  {
    // One converter is built per column in the same order, so columnConverters[j] serves
    // columns[j].
    int i = columns.length;
    columnConverters = new ValueConverter[i];
    for (int j = 0; j < i; j++) {
      ColumnMeta column = columns[j];
      switch (column.getSqlType()) {
      // TIMESTAMP, TIME and DATE get date-time converters.
      case Types.TIMESTAMP:
      case Types.TIME:
      case Types.DATE:
        columnConverters[j] = DateTimeConverterFactory.create(properties, column);
        break;
      default:
        // Every other SQL type goes to the general factory; both factories receive the connection
        // properties and the column.
        columnConverters[j] = ConverterFactory.create(properties, column);
      }
    }
  }
}
