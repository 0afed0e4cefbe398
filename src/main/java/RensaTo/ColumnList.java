/*
 * Wraps a KeyedList of ColumnInfo entries and reads column properties by position or by name, each
 * accessor fetching the entry from the base list and casting it. Keys and ordering come from
 * columnKey and compareColumns, which the base list reaches through keyOf and compare.
 */
package RensaTo;

public class ColumnList extends KeyedList {
  public ColumnList(ColumnInfo args[]) {
    super(args);
  }
  
  public ColumnList(ColumnInfo column) {
    super(column);
  }
  
  /**
   * Starts from an empty ColumnInfo array, giving a list with no columns.
   */
  public ColumnList() {
    super(new ColumnInfo[0]);
  }
  
  /**
   * Both lookups pass on any CodecException from the base list, and the cast expects every stored
   * item to be a ColumnInfo.
   */
  public ColumnInfo getColumn(int ordinal) throws CodecException {
    return (ColumnInfo)getAt(ordinal);
  }
  
  public ColumnInfo getColumn(String columnName) throws CodecException {
    return (ColumnInfo)getByName(columnName);
  }
  
  public short getTypeCode(int ordinal) throws CodecException {
    ColumnInfo column = (ColumnInfo)getAt(ordinal);
    return column.getType();
  }
  
  public short getTypeCode(String columnName) throws CodecException {
    ColumnInfo column = (ColumnInfo)getByName(columnName);
    return column.getType();
  }
  
  public String getColumnName(int ordinal) throws CodecException {
    ColumnInfo column = (ColumnInfo)getAt(ordinal);
    return column.getName();
  }
  
  public String getColumnName(String columnName) throws CodecException {
    ColumnInfo column = (ColumnInfo)getByName(columnName);
    return column.getName();
  }
  
  public String getColumnLabel(int ordinal) throws CodecException {
    ColumnInfo column = (ColumnInfo)getAt(ordinal);
    return column.getLabel();
  }
  
  public String getColumnLabel(String columnName) throws CodecException {
    ColumnInfo column = (ColumnInfo)getByName(columnName);
    return column.getLabel();
  }
  
  public String getSchemaName(int ordinal) throws CodecException {
    ColumnInfo column = (ColumnInfo)getAt(ordinal);
    return column.getSchema();
  }
  
  public String getSchemaName(String columnName) throws CodecException {
    ColumnInfo column = (ColumnInfo)getByName(columnName);
    return column.getSchema();
  }
  
  public String getTableName(int ordinal) throws CodecException {
    ColumnInfo column = (ColumnInfo)getAt(ordinal);
    return column.getTable();
  }
  
  public String getTableName(String columnName) throws CodecException {
    ColumnInfo column = (ColumnInfo)getByName(columnName);
    return column.getTable();
  }
  
  public String getCatalogName(int ordinal) throws CodecException {
    ColumnInfo column = (ColumnInfo)getAt(ordinal);
    return column.getCatalog();
  }
  
  public String getCatalogName(String columnName) throws CodecException {
    ColumnInfo column = (ColumnInfo)getByName(columnName);
    return column.getCatalog();
  }
  
  /**
   * Copies the stored items into a new ColumnInfo array sized to the current count, so changing
   * the array leaves the list untouched.
   */
  public ColumnInfo[] toArray() {
    return (ColumnInfo[])items.toArray(new ColumnInfo[items.size()]);
  }
  
  /**
   * Returns 0 for every pair, so compare reports all columns as equal unless a subclass overrides
   * this.
   */
  public int compareColumns(ColumnInfo o1, ColumnInfo o2) {
    return 0;
  }
  
  /**
   * Gives null for every column, so keyOf yields null keys unless a subclass overrides this.
   */
  protected String columnKey(ColumnInfo column) {
    return null;
  }
  
  @Override
  protected String keyOf(Object obj) {
    return columnKey((ColumnInfo)obj);
  }
  
  @Override
  public int compare(Object o1, Object o2) {
    return compareColumns((ColumnInfo)o1, (ColumnInfo)o2);
  }
}
