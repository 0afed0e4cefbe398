/*
 * Declares the state that a query's resolvers and the engine share: an active flag, the tables and
 * their column metadata, the LIMIT and OFFSET window, alias lists per index, the pushdown cursor
 * and the table sources. Much of it is pairs of setters and getters. The rest are steps that bind
 * queries, fetch rows, add queries and build SELECT SQL for each table.
 */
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

	void bindQueries(boolean columnsAreRewritten, boolean useInternalCollectionName, List<TableSpec> tables,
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

	/**
	 * Alias lists are kept by an int index and stored with putAliases under the same index.
	 */
	List<TableSpec> getAliases(int index);

	void putAliases(int index, List<TableSpec> aliases);

	void initCursor(int limit, int offset) throws Exception;

	boolean hasCursorColumn(TableSpec table);

	void setAliasName(TableSpec table, String alias);

	boolean removeAliasName(TableSpec table);

	CursorInfo getCursorInfo(TableSpec table);

	RowSet fetchRows(TableSpec table, int index) throws Exception;

	void addQuery(TableSpec table) throws Exception;

	Query[] buildSelectSql(boolean isDistinct, TableSpec table, ConnectionInfo info) throws Exception;

	List<ColumnItem> getResultColumns(String tableId) throws Exception;

	TableSource applyPivot(TableSource source, TableSpec table, String[] columnNames) throws Exception;

	void setNameFilters(ExpressionList<ColumnOperand> nameFilters);

	void putTableSource(TableSource source, SourceInfo info);

	SourceInfo getTableSource(TableSource source);

	/** The result columns of the table with that alias. */
	default List<ColumnItem> findColumns(String tableId) throws Exception {
		// Delegates to getResultColumns, so an implementation that overrides only that method
		// changes both lookups.
		return getResultColumns(tableId);
	}
}
