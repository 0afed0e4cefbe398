/*
 * Interface for a source of rows that supplies column metadata and cell values, by column name
 * with position or by column index.
 */
package RensaTo;

public interface RowSource {

    public ColumnInfo[] getColumns();
    public Object getValue(String column, int position) throws Exception;
    public Object getValueAt(int column) throws Exception;
}
