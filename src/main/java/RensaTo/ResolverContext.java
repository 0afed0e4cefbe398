package RensaTo;

import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;

/**
 * What the resolvers fill and the engine reads: the columns per table, their binding to the
 * tables' metadata, the row window (LIMIT / OFFSET) and the pushdown cursor.
 */
public interface ResolverContext {
	void setActive(boolean active);

	boolean isActive();

	void initTables(TreeMap<String, TableRef> tables, boolean queryingReadOnly);

	void bindQueries(boolean columnsAreRewritten, boolean useInternalCollectionName, List<TableRef2> tables,
			Hashtable<String, List<ColumnMeta>> columnMap, ColumnMeta[] nullColumns, int tableCountMax) throws Exception;

	DbConnection getConnection() throws Exception;

	void releaseAll() throws Exception;

	List<ResolvableItem> prepareItems() throws Exception;

	void setMaxRows(int maxRows);

	int getMaxRows();

	void setOffset(int offset);

	int getOffset();

	List<ResolvableItem> getHeadItems();

	List<ResolvableItem> getTailItems();

	int getVisibleCount();

	List<TableRef2> getAliases(int index);

	void putAliases(int index, List<TableRef2> aliases);

	void initCursor(int limit, int offset) throws Exception;

	boolean hasCursorColumn(TableRef2 table);

	void setAliasName(TableRef2 table, String alias);

	boolean removeAliasName(TableRef2 table);

	CursorInfo getCursorInfo(TableRef2 table);

	RowSet fetchRows(TableRef2 table, int index) throws Exception;

	void addQuery(TableRef2 table) throws Exception;

	Query[] buildSelectSql(boolean isDistinct, TableRef2 table, ConnectionInfo info) throws Exception;

	List<ColumnItem> getResultColumns(String tableId) throws Exception;

	TableSource applyPivot(TableSource source, TableRef2 table, String[] columnNames) throws Exception;

	void setNameFilters(ExpressionList<ColumnOperand> nameFilters);

	void putTableSource(TableSource source, SourceInfo info);

	SourceInfo getTableSource(TableSource source);

	/** The result columns of the table with that alias. */
	default List<ColumnItem> findColumns(String tableId) throws Exception {
		return getResultColumns(tableId);
	}
}
