package RensaTo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class QueryResolver implements ResolverContext
{

    public class RankComparator implements Comparator
	{
		public int compareRank(ResolvableItem i1, ResolvableItem i2)
		{
			return i1.getRank() - i2.getRank();
		}

		@Override
		public int compare(Object obj1, Object obj2)
		{
			return this.compareRank((ResolvableItem)obj1, (ResolvableItem)obj2);
		}
	}
	
	public QueryResolver(DbConnection connection)
	{
		this.connection = connection;
	}
    
	@Override
	public void setActive(boolean active)
	{
		this.active = active;
	}
    
	@Override
	public boolean isActive()
	{
		return this.active;
	}
	
	@Override
	public void initTables(TreeMap<String, TableRef> tables, boolean queryingReadOnly)
	{
		this.tableMap = tables;
		this.includeHidden = queryingReadOnly;
	}
    
	@Override
    public void bindQueries(boolean columnsAreRewritten, boolean useInteralCollectionName, List<TableSpec> tables, Hashtable<String, List<ColumnMeta>> columnMap, ColumnMeta[] nullColumns, int tableCountMax) throws Exception
	{
        this.bindAll(this.prepareItems(), columnsAreRewritten, useInteralCollectionName, tables, columnMap, nullColumns, tableCountMax);
	}
    
	@Override
	public DbConnection getConnection() throws Exception
	{
		return this.connection;
	}
	
	@Override
	public void releaseAll() throws Exception
	{
		if (this.rootItems != null)
		{
			for (ResolvableItem item : this.rootItems)
			{
				item.release();
			}
		}

		if (this.headItems != null)
		{
			for (ResolvableItem item : this.headItems)
			{
				item.release();
			}
		}

		if (this.tailItems != null)
		{
			for (ResolvableItem item : this.tailItems)
			{
				item.release();
			}
		}
	}
	
	/**
	 * Builds resultColumns in order: leaf columns of every root item, then those under the first
	 * head item and the first tail item. With deferResolution, hidden-category column operands
	 * past the first visibleCount items are flagged setHidden(true) unless a visible item already selects
	 * the same table and column.
	 */
	private void buildColumnList(boolean deferResolution) throws Exception
	{
		List<ColumnItem> list = new ArrayList<ColumnItem>();
		HashSet<String> set = null;
		if (deferResolution)
		{
			set = new HashSet<String>();
		}

		int kk = 0;
		for (ResolvableItem item : this.rootItems)
		{
			List<ColumnItem> items = this.collectLeafColumns(item);
			list.addAll(items);
			if (deferResolution)
			{
				for (ColumnItem column : items)
				{
					Expression e = column.getExpression();
					if (e instanceof ColumnOperand)
					{
						// The key is table name and column name joined and lowercased: "Orders"
						// and "Id" give "ordersid".
						String columnKey = (column.getTable().getName() + column.getName()).toLowerCase();
						// Columns of the visible items are remembered; later ones are flagged when not already selected
						if (kk < this.visibleCount)
						{
							set.add(columnKey);
						}
						else if (this.connection.categorize(e) == ExpressionCategory.HIDDEN)
						{
							if (!set.contains(columnKey))
							{
								column.setHidden(true);
							}
						}
					}
				}
			}

			kk++;
		}

		// Only the first element of each list is read; it is the primary or hidden root, and
		// collectLeafColumns descends through all its children.
		ArrayList<ColumnItem> arrayList = new ArrayList<ColumnItem>();
		for (ResolvableItem item : this.headItems)
		{
			arrayList.addAll(this.collectLeafColumns(item));
			break;
		}

		for (ResolvableItem item : this.tailItems)
		{
			arrayList.addAll(this.collectLeafColumns(item));
			break;
		}

		for (ColumnItem column : arrayList)
		{
			list.add(column);
		}

		for (ColumnItem item : list)
		{
			if (item.isUnresolved() && !(item instanceof DerivedColumn))
			{
				item.bind(this);
			}
		}

		this.resultColumns = list;
	}
	
	/**
	 * Leaf items are kept; a non-leaf with children is replaced by its flattened children and
	 * itself dropped; a non-leaf with null or empty children is kept.
	 */
	private List<ResolvableItem> flattenItems(List<ItemNode> nodeList)
	{
		ArrayList<ResolvableItem> arrayList = new ArrayList<ResolvableItem>();
		for (ItemNode primary : nodeList)
		{
			if (primary instanceof LeafItem)
			{
				arrayList.add(primary);
			}
			else
			{
				List<ItemNode> children = primary.getChildItems();
				if (children != null)
				{
					if (children.size() != 0)
					{
						arrayList.addAll(this.flattenItems(children));
						continue;
					}

					arrayList.add(primary);
					continue;
				}

				arrayList.add(primary);
			}
		}

		return arrayList;
	}
    
	/**
	 * Runs once: rootItems doubles as the cache, so later calls return the same list even if
	 * initTables changed tableMap since.
	 */
	@Override
	public List<ResolvableItem> prepareItems() throws Exception
	{
		if (this.rootItems != null)
		{
			return this.rootItems;
		}

		ResolvableItem primaryItem = null;
		ResolvableItem hiddenItem = null;
		HashSet<ResolvableItem> itemSet = new HashSet<ResolvableItem>();
		for (TableRef table : this.tableMap.values())
		{
			for (ItemNode node : table.getItems())
			{
				ResolvableItem root = node;
				// Each node is reduced to its topmost parent; nodes sharing a root add that root
				// once through itemSet.
				while (root.getParentItem() != null)
				{
					root = root.getParentItem();
				}

				if (root.isPrimary())
				{
					// Only one primary root is kept; when several have isPrimary() set, the last one in
					// tableMap key order wins. The hidden root below works the same way.
					primaryItem = root;
				}
				else if (this.includeHidden && root.isHidden() && !root.isClauseOnly())
				{
					// A root counts as hidden only when initTables got queryingReadOnly true, isHidden()
					// is set and isClauseOnly() is not; otherwise it falls through to the ordinary roots.
					hiddenItem = root;
				}
				else if (!itemSet.contains(root))
				{
					itemSet.add(root);
				}
			}
		}

		if (primaryItem != null)
		{
			// The list holds the primary root first, then its flattened descendants; bindAll and
			// buildColumnList read only that first element and reach the rest by recursion.
			this.headItems = this.flattenItems(primaryItem.getChildItems());
			this.headItems.add(0, primaryItem);
		}

		if (hiddenItem != null)
		{
			this.tailItems = this.flattenItems(hiddenItem.getChildItems());
			this.tailItems.add(0, hiddenItem);
		}

		ArrayList<ResolvableItem> arrayList = new ArrayList<ResolvableItem>();
		for (ResolvableItem item : itemSet)
		{
			arrayList.add(item);
		}

		// Sorted ascending by getRank(). visibleCount counts items where none of isClauseOnly(), isHidden() and isFilterOnly() is
		// set, wherever they sit in the order.
		Collections.sort(arrayList, new RankComparator());
		this.visibleCount = 0;
		for (ResolvableItem item : arrayList)
		{
			if (!item.isClauseOnly() && !item.isHidden() && !item.isFilterOnly())
			{
				this.visibleCount++;
			}
		}

		// rootItems and visibleCount must be set before buildColumnList, which walks the former
		// and compares positions against the latter.
		this.rootItems = arrayList;
		this.buildColumnList(true);
		this.publishItems(arrayList);
		return arrayList;
	}
	
	private void bindAll(List<ResolvableItem> list, boolean columnsAreRewritten, boolean useInteralCollectionName, List<TableSpec> tables, Hashtable<String, List<ColumnMeta>> columnMap, ColumnMeta[] nullColumns, int tableCountMax) throws Exception
	{
		// The list is edited while it is walked, so an index is used; an iterator would fail on
		// the remove and insert below.
		int index = 0;
		while (index < list.size())
		{
			ResolvableItem item = list.get(index);
			for (TableSpec table : tables)
			{
				List<ColumnItem> temp = this.bindColumns(columnsAreRewritten, useInteralCollectionName, columnMap, nullColumns, item, table, tableCountMax);
				int size;
				if (temp != null && (size = temp.size()) > 0)
				{
					// Replace the item by its expanded columns
					list.remove(index);
					int kk = index;
					for (ColumnItem obj : temp)
					{
						list.add(kk++, obj);
					}

					// Skip past the inserted columns so they are not bound again. A star at index
					// 2 that expands to 3 columns fills indexes 2 to 4, index becomes 4 here and 5
					// after the increment, and visibleCount grows by 2 to match the longer list.
					index += size - 1;
					this.visibleCount += size - 1;
					break;
				}
			}

			index++;
		}

		// Head, tail and registered table-source items are bound against every table, but their
		// returned star expansions are not spliced into any list.
		for (TableSpec table : tables)
		{
			if (this.headItems.iterator().hasNext())
			{
				this.bindColumns(columnsAreRewritten, useInteralCollectionName, columnMap, nullColumns, this.headItems.iterator().next(), table, tableCountMax);
			}

			if (this.tailItems.iterator().hasNext())
			{
				this.bindColumns(columnsAreRewritten, useInteralCollectionName, columnMap, nullColumns, this.tailItems.iterator().next(), table, tableCountMax);
			}

			Iterator<SourceInfo> it = this.tableSources.values().iterator();
			while (it.hasNext())
			{
				for (ItemNode node : it.next().getItems())
				{
					this.bindColumns(columnsAreRewritten, useInteralCollectionName, columnMap, nullColumns, node, table, tableCountMax);
				}
			}
		}

		this.buildColumnList(false);
	}
	
	private void publishItems(List<ResolvableItem> list) throws Exception
	{
		SourceInfo info = this.connection.getSourceInfo();
		if (info != null)
		{
			info.publish(list);
		}
	}
	
	/**
	 * Post-order: descendant columns come before the node itself, and only ColumnItem nodes are
	 * collected.
	 */
	private List<ColumnItem> collectLeafColumns(ResolvableItem item)
	{
		ArrayList<ColumnItem> list = new ArrayList<ColumnItem>();
		List<ItemNode> children = item.getChildItems();
		if (children != null)
		{
			for (ItemNode child : children)
			{
				list.addAll(this.collectLeafColumns(child));
			}
		}

		if (item instanceof ColumnItem)
		{
			list.add((ColumnItem)item);
		}

		return list;
	}
	
	/**
	 * The first flag only decides whether rewriteBinding renames the binding. The second makes
	 * star expansion and the columnMap key also depend on the table alias. Children are bound
	 * first, and each column they return is handed to the parent through addExpanded(child, column). Only a
	 * star item returns a list; every other path returns null.
	 */
	private List<ColumnItem> bindColumns(boolean useInternalCollectionName, boolean useFullTableName, Hashtable<String, List<ColumnMeta>> columnMap, ColumnMeta[] nullColumns, ResolvableItem item, TableSpec table, int tableCountMax) throws Exception
	{
		List<ItemNode> children = item.getChildItems();
		List<ColumnItem> columns = null;
		Iterator<ItemNode> it;
		if (children != null)
		{
			for (it = children.iterator(); it.hasNext();)
			{
				ItemNode child = it.next();
				columns = this.bindColumns(useInternalCollectionName, useFullTableName, columnMap, nullColumns, child, table, tableCountMax);
				if (columns != null)
				{
					Iterator<ColumnItem> it2 = columns.iterator();
					while (it2.hasNext())
					{
						ColumnItem column = it2.next();
						item.addExpanded(child, column);
					}

					columns = null;
				}
			}
		}

		if (item instanceof ColumnItem)
		{
			ColumnItem columnItem = (ColumnItem)item;
			String tableName = null;
			int index = 0;
			boolean isUnderRootItem = this.isUnderRootItem(item);
			tableName = isUnderRootItem ? columnItem.getTable().getName() : columnItem.getTable().getAlias();
			// Items under a RootItem match on the table's getName() name, all others on its getAlias() alias. A
			// column of another table returns null here, without an error, so a later table can
			// bind it.
			if (!StringUtil.equalsIgnoreCase(tableName, isUnderRootItem ? table.getName() : table.getAlias()))
			{
				return null;
			}

			if (StringUtil.equalsIgnoreCase(columnItem.getName(), "*"))
			{
				// Expand the star into one column per matching table column
				index = 1;
				columns = new ArrayList<ColumnItem>();
				ColumnItem nullColumn = null;
				for (ColumnMeta col : nullColumns)
				{
					if ((!useFullTableName || StringUtil.equalsIgnoreCase(col.getTableName(), table.getAlias())) && !this.matchesNameFilter(col.getName()))
					{
						nullColumn = columnItem.copy();
						columns.add(nullColumn);
						// Bound positions are offset by tableCountMax, so with tableCountMax 3 a
						// column at position 2 binds to 5.
						nullColumn.bind(tableCountMax + col.ordinal, this.rewriteBinding(useInternalCollectionName, col, table.getAlias()));
					}
				}
			}
			else
			{
				ColumnMeta boundColumn = null;
				// Items with isBoundByName() set are first looked up by getSourceName() among nullColumns; columnMap is
				// only the fallback.
				if (columnItem.isBoundByName())
				{
					for (ColumnMeta col : nullColumns)
					{
						if (StringUtil.equalsIgnoreCase(col.getName(), columnItem.getSourceName()))
						{
							boundColumn = col;
							break;
						}
					}
				}

				if (boundColumn == null)
				{
					// Keys are lowercase: column "Id" under alias "T1" gives "id::t1" when the
					// alias counts, else "id".
					String columnKey = useFullTableName ? columnItem.getName() + "::" + columnItem.getTable().getAlias() : columnItem.getName();
					columnKey = columnKey.toLowerCase();
					if (columnMap.containsKey(columnKey))
					{
						List<ColumnMeta> list = columnMap.get(columnKey);
						// A key shared by several columns is an ambiguous column name; otherwise
						// the one entry binds.
						if (list.size() > 1)
						{
							SelectResolver.throwAmbiguousColumn(list.get(0).getName(), null);
						}

						boundColumn = list.get(0);
					}
				}

				if (boundColumn != null)
				{
					columnItem.bind(tableCountMax + boundColumn.ordinal, this.rewriteBinding(useInternalCollectionName, boundColumn, table.getAlias()));
					index++;
				}
			}

			// An unbound column is an error unless isPseudo() is set; the message prefixes the name with
			// getQualifier() when that is non-empty.
			if (index == 0 && !columnItem.isPseudo())
			{
				String tableInfoString = item.getQualifier();
				String errorTableName = StringUtil.isNullOrEmpty(tableInfoString) ? item.getSqlText() : tableInfoString + "." + item.getSqlText();
				throw new Exception("Column or function '" + errorTableName + "' is not recognized");
			}
		}

		return columns;
	}
	
	@Override
	public void setMaxRows(int maxRows)
	{
		this.maxRows = maxRows;
	}
	
	@Override
	public int getMaxRows()
	{
		return this.maxRows;
	}
	
	@Override
	public void setOffset(int offset)
	{
		this.offset = offset;
	}
	
	@Override
	public int getOffset()
	{
		return this.offset;
	}

	/**
	 * Returns the column unchanged when the flag is off or the alias starts with the prefix below;
	 * otherwise wraps it, with alias as its table name.
	 */
	private ColumnMeta rewriteBinding(boolean useInternalCollectionName, ColumnMeta column, String alias)
	{
		if (!useInternalCollectionName)
		{
			return column;
		}

		// Aliases with this prefix keep the original binding
		if (alias != null && alias.startsWith("mq1234567890"))
		{
			return column;
		}

		// With a non-empty InternalTableName the properties are copied as a flat key, value list
		// and an InternalTableName entry with an empty value is appended after the copy; otherwise
		// props stays null.
		String internalTableName = column.getOption("InternalTableName");
		List<String> props = null;
		if (internalTableName != null && internalTableName.length() > 0)
		{
			props = new ArrayList<String>();
			for (Object key : column.options.keySet())
			{
				props.add((String) key);
				props.add(column.getOption((String) key));
			}

			props.add("InternalTableName");
			props.add("");
		}

		ColumnMetaWrapper columnMeta = new ColumnMetaWrapper(column, alias, props);
		return columnMeta;
	}
	
	@Override
	public List<ResolvableItem> getHeadItems()
	{
		return this.headItems;
	}
	
	@Override
	public List<ResolvableItem> getTailItems()
	{
		return this.tailItems;
	}
	
	@Override
	public int getVisibleCount()
	{
		return this.visibleCount;
	}
	
	@Override
	public List<TableSpec> getAliases(int index)
	{
		return this.aliasesByIndex.get(index);
	}
	
	@Override
	public void putAliases(int index, List<TableSpec> aliases)
	{
		if (this.aliasesByIndex == null)
		{
			this.aliasesByIndex = new HashMap<Integer, List<TableSpec>>();
		}

		this.aliasesByIndex.put(index, aliases);
	}
	
	/**
	 * The cursor is created once; later calls with another limit or offset keep the first. The
	 * alias list under index 0 is used, null if none was put.
	 */
	@Override
	public void initCursor(int limit, int offset) throws Exception
	{
		if (this.cursor == null)
		{
			this.cursor = new WhereClauseBuilder(limit, offset, this.connection);
			this.cursor.prepare(this.prepareItems(), this.aliasesByIndex.get(Integer.valueOf(0)), (CursorCallback)null);
		}
	}
	
	/**
	 * initCursor must run first; cursor is null until then. The same holds for getCursorInfo and
	 * fetchRows.
	 */
	@Override
	public boolean hasCursorColumn(TableSpec table)
	{
		return this.cursor.hasFullPushdown(table);
	}
	
	@Override
	public void setAliasName(TableSpec table, String alias)
	{
		// Hashtable rejects null values, so a null alias is ignored.
		if (alias != null)
		{
			this.aliasNames.put(table, alias);
		}
	}
	
	@Override
	public boolean removeAliasName(TableSpec table)
	{
		if (!this.aliasNames.containsKey(table))
		{
			return false;
		}

		this.aliasNames.remove(table);
		return true;
	}

	@Override
	public CursorInfo getCursorInfo(TableSpec table)
	{
		return this.cursor.getColumnIndex(table);
	}
	
	@Override
	public RowSet fetchRows(TableSpec table, int index) throws Exception
	{
		return this.cursor.lookupIndex(table, index, null);
	}
	
	private StringBuilder appendTableRef(StringBuilder builder, TableSpec table) throws Exception
	{
		boolean isTableDefined = false;
		if (table.getCatalog() != null)
		{
			builder = SqlBuilderUtil.appendName(builder, table.getCatalog());
			isTableDefined = true;
		}

		if (table.getSchema() != null)
		{
			if (isTableDefined)
			{
				builder.append(".");
			}

			builder = SqlBuilderUtil.appendName(builder, table.getSchema());
			isTableDefined = true;
		}

		if (table.getName() != null)
		{
			if (isTableDefined)
			{
				builder.append(".");
			}

			builder = SqlBuilderUtil.appendName(builder, table.getName());
		}

		String alias = table.getAlias();
		if (!StringUtil.isNullOrEmpty(alias))
		{
			builder.append(" AS ");
			builder = SqlBuilderUtil.appendName(builder, alias);
		}

		TableAlias tableAlias = table.getAliasChain();
		if (tableAlias != null)
		{
			builder.append(SqlWriter.getInstance().toSql(tableAlias));
		}

		return builder;
	}
	
	private String[] resolveNames(List<TableSpec> tables, String oldQuery) throws Exception
	{
		return this.cursor.buildWhereClauses(this.prepareItems(), tables, oldQuery);
	}
	
	@Override
	public void addQuery(TableSpec tableRef) throws Exception
	{
		List<TableSpec> list = new ArrayList<TableSpec>();
		list.add(tableRef);
		this.cursor.buildWhereMap(this.prepareItems(), list);
	}
	
	@Override
	public Query[] buildSelectSql(boolean isDistinct, TableSpec tableRef, ConnectionInfo connectionInfo) throws Exception
	{
		// A native query passes through unparsed, only when the connection allows it,
		// and must be a single string literal argument.
		if (SelectResolver.isNativeQuery(tableRef) && this.getConnection().allowsNativeQuery())
		{
			ItemList<Expression> parameters = tableRef.getProcedureCall().getArgs();
			if (parameters == null || parameters.size() != 1)
			{
				throw new Exception("The native query cannot be spotted from the SELECT statement with table-valued function");
			}

			StringBuilder builder = new StringBuilder();
			Literal literal = parameters.get(0).getLiteral();
			if (literal == null || literal.getType() != LiteralType.STRING)
			{
				throw new Exception("Cannot extract the native query");
			}

			builder.append(literal.asString("Unknown native query"));
			String origin = builder.toString();
			ParseResult result = new ParseResult(new StringSource(origin), null);
			return new Query[] {new Query(origin, result, ParseMode.UNPARSED) };
		}
		else
		{
			List<TableSpec> tables = new ArrayList<TableSpec>();
			Hashtable<TableSpec, List<ColumnItem>> tableMap = this.mapColumnsToTables(tableRef, tables);
			StringBuilder builder = new StringBuilder();
			builder.append("SELECT ");
			if (isDistinct)
			{
				builder.append("DISTINCT ");
			}

			boolean isFirst = true;
			boolean isAll = true;
			Iterator<TableSpec> ti;
			TableSpec table;
			for (ti = tables.iterator(); ti.hasNext();)
			{
				table = ti.next();
				List<ColumnItem> columns = tableMap.get(table);
				if (columns.size() > 0)
				{
					isAll = false;
					break;
				}
			}

			for (ti = tables.iterator(); ti.hasNext();)
			{
				table = ti.next();
				List<ColumnItem> columns = tableMap.get(table);
				boolean isTableAll = columns.size() == 0;
				boolean requireSimple = false;
				for (ColumnItem column : columns)
				{
					isTableAll = isTableAll || StringUtil.equalsIgnoreCase(column.getSourceName(), "*");
					requireSimple = requireSimple || column.isPseudo() || column.isBoundByName();
				}

				if (isTableAll)
				{
					SqlWriter writer = SqlWriter.getInstance();
					ExpressionList<Expression> columnList = new ExpressionList<Expression>();
					// A star is written only for a table with columns or while isAll holds. isAll
					// is cleared after the first such table, so with nothing selected only the
					// first table contributes.
					if (columns.size() > 0 || isAll)
					{
						columnList.add(new StarColumn(tableMap.size() > 0 ? table : null));
					}

					// With no selected columns at all, select a single representative column instead of the star
					if (isAll && columns.size() == 0 && !this.hasCursorColumn(tableRef))
					{
						// Picks the columns with isKey() set; failing that, the first one not flagged
						// IsPseudoColumn; failing that, the very first. With no table columns the
						// star is kept.
						ColumnMeta[] tableColumns = connectionInfo.getTableColumns(table.getCatalog(), table.getSchema(), table.getName());
						if (tableColumns.length > 0)
						{
							ExpressionList<SimpleColumn> list2 = new ExpressionList<SimpleColumn>();
							for (ColumnMeta column : tableColumns)
							{
								if (column.isKey())
								{
									list2.add(new SimpleColumn(table, column.getName()));
								}
							}

							if (list2.size() == 0)
							{
								for (ColumnMeta column : tableColumns)
								{
									if (!StringUtil.equalsIgnoreCase(column.getOption("IsPseudoColumn"), "true"))
									{
										list2.add(new SimpleColumn(table, column.getName()));
										break;
									}
								}
							}

							if (list2.size() == 0)
							{
								list2.add(new SimpleColumn(table, tableColumns[0].getName()));
							}

							columnList.clear();
							columnList.addAll(list2);
						}
					}

					if (columnList.size() > 0)
					{
						if (!isFirst)
						{
							builder.append(", ");
						}

						builder.append(writer.formatList(columnList));
						isFirst = false;
					}
                    
					isAll = false;
				}

				// Explicit columns are written when the table is not all-star; beside a star, only
				// the isPseudo() and isBoundByName() columns are written.
				if (!isTableAll || requireSimple)
				{
					for (ColumnItem column : columns)
					{
						if (!isTableAll || column.isPseudo() || column.isBoundByName())
						{
							builder = column.appendSql(!isFirst ? builder.append(", ") : builder);
							isFirst = false;
						}
					}
				}

				// A pivoted table adds a marker function call taking getAggregate(), for UNPIVOT also getPivotColumn(),
				// then the column operands of getColumns() rebound to this table.
				if (table.getPivot() != null)
				{
					PivotSpec pivot = table.getPivot();
					ExpressionList<ColumnOperand> keys = new ExpressionList<ColumnOperand>();
					keys.add(pivot.getAggregate());
					if (pivot.getType() == PivotType.UNPIVOT)
					{
						keys.add(pivot.getPivotColumn());
					}

					Expression[] columnsList = pivot.getColumns();
					for (Expression c : columnsList)
					{
						if (c instanceof ColumnOperand)
						{
							ColumnOperand rebound = this.rebindColumn((ColumnOperand)c, table);
							keys.add(rebound);
						}
					}

					String methodName;
					if (pivot.getType() == PivotType.PIVOT)
					{
						methodName = "_@@@PIVOT@@@_";
					}
					else
					{
						methodName = "_@@@UNPIVOT@@@_";
					}

					FunctionCall call = null;
					String asAlias = table.getAlias();
					if (StringUtil.isNullOrEmpty(asAlias))
					{
						call = new FunctionCall(methodName, keys);
					}
					else
					{
						call = new FunctionCall(methodName, asAlias, keys);
					}

					ExpressionList<FunctionCall> functions = new ExpressionList<FunctionCall>();
					functions.add(call);
					builder.append(", ").append(SqlWriter.getInstance().formatList(functions));
				}
			}

			builder.append(" FROM ");
			if (tableRef.isNested())
			{
				builder.append(SqlWriter.getInstance().toSql(tableRef.getInnerTable()));
			}
			else if (tableRef.isProcedure())
			{
				builder.append(SqlWriter.getInstance().toSql(tableRef.getProcedureCall()));
			}
			else
			{
				builder = this.appendTableRef(builder, tableRef);
			}

			String oldQuery = this.aliasNames.get(tableRef);
			// One query is built per name from the cursor: the shared SELECT and FROM text, a
			// space, then that name.
			String[] names = this.resolveNames(tables, oldQuery);
			Query[] output = new Query[names.length];
			int index = 0;
			for (String name : names)
			{
				StringBuilder builder2 = new StringBuilder(builder.toString());
				builder2.append(" ").append(name);
				Query query = SqlParser.parse(builder2.toString());
				if (connectionInfo != null)
				{
					query = SqlParser.parse(query.getText(), connectionInfo.getDialect());
				}

				output[index++] = query;
			}

			return output;
		}
	}
	
	/**
	 * A single table gets all its result columns. For a join, each column goes to the first
	 * flattened table whose alias matches its getQualifier() and leaves the pool; columns matching no table
	 * are left out.
	 */
	private Hashtable<TableSpec, List<ColumnItem>> mapColumnsToTables(TableSpec source, List<TableSpec> list) throws Exception
	{
		Hashtable<TableSpec, List<ColumnItem>> map = new Hashtable<TableSpec, List<ColumnItem>>();
		if (!source.isNested())
		{
			map.put(source, this.getResultColumns(source.getAlias()));
			list.add(source);
		}
		else
		{
			List<ColumnItem> list2 = this.getResultColumns((String)null);
			for (TableSpec def2 : SelectResolver.flattenTables(source))
			{
				String tableId = def2.getAlias();
				List<ColumnItem> columns = new ArrayList<ColumnItem>();
				map.put(def2, columns);
				list.add(def2);
				int ci = 0;
				while (ci < list2.size())
				{
					ColumnItem column = list2.get(ci);
					if (StringUtil.equalsIgnoreCase(tableId, column.getQualifier()))
					{
						list2.remove(ci);
						columns.add(column);
					}
					else
					{
						ci++;
					}
				}
			}
		}

		return map;
	}
	
	private ColumnOperand rebindColumn(ColumnOperand column, TableSpec table)
	{
		if (column instanceof SimpleColumn)
		{
			if (column instanceof StarColumn)
			{
				column = new StarColumn(table);
			}
			else
			{
				column = new SimpleColumn(table, column.getName(), column.getAlias(), ((SimpleColumn) column).isQuoted(), column.hasAlias());
			}
		}

		return column;
	}
	
	/**
	 * prepareItems runs first so resultColumns exists. A null tableId takes every column except
	 * SystemItem; otherwise only columns whose getTable().getAlias() matches ignoring case.
	 */
	@Override
	public List<ColumnItem> getResultColumns(String tableId) throws Exception
	{
		this.prepareItems();
		Object token = new Object();
		HashMap<String, Object> table = new HashMap<String, Object>();
		List<ColumnItem> selectedColumns = new ArrayList<ColumnItem>();
		for (ColumnItem column : this.resultColumns)
		{
			Check.isTrue(column.getTable() != null);
			if (tableId == null && !(column instanceof SystemItem) || StringUtil.equalsIgnoreCase(column.getTable().getAlias(), tableId))
			{
				// Columns with isPseudo() set are dropped when isFilterOnly() is set without isPrimary(), and rejected when
				// any of isInJoin(), isInHaving(), isHidden(), isClauseOnly() or isPrimary() is set.
				if (column.isPseudo())
				{
					if (column.isFilterOnly() && !column.isPrimary())
					{
						continue;
					}

					if (column.isInJoin() || column.isInHaving() || column.isHidden() || column.isClauseOnly() || column.isPrimary())
					{
						throw new Exception("Query cannot be executed since there are no results for server function or pseudo-column value: " + column.getSqlText());
					}
				}

				// Key used to drop duplicate columns
				String alias = column.getName();
				if (alias != null)
				{
					String sqlName = column.getTable().getAlias();
					if (tableId == null && sqlName != null)
					{
						alias = alias + "->" + sqlName;
					}

					alias = alias.toUpperCase();
				}

				if (column.isBoundByName())
				{
					String sqlName = column.getSourceName();
					if (sqlName != null)
					{
						sqlName = sqlName.toUpperCase();
						if (alias != null)
						{
							alias = alias + "->" + sqlName;
						}
						else
						{
							alias = sqlName;
						}
					}
				}

				// The first column per key wins. getName() "id" with alias "t1" and getSourceName() "x" under a null
				// tableId gives "ID->T1->X". A column with no usable name gets a null key, which
				// HashMap accepts, so only the first such column is kept.
				if (!table.containsKey(alias))
				{
					table.put(alias, token);
					selectedColumns.add(column);
				}
			}
		}

		return selectedColumns;
	}
	
	/**
	 * Returns null when there is no pivot, no source, or a source that is not a SelectQuery. PIVOT
	 * requires its aggregate to be a reserved function call.
	 */
	@Override
	public TableSource applyPivot(TableSource tableSource, TableSpec tableRef, String[] columnNames) throws Exception
	{
		if (tableRef.getPivot() != null && tableSource != null)
		{
			if (!(tableSource instanceof SelectQuery))
			{
				return null;
			}

			PivotSpec pivotSpec = tableRef.getPivot();
			String tableName = StringUtil.isNullOrEmpty(tableRef.getAlias()) ? "" : tableRef.getAlias();
			if (pivotSpec.getType() == PivotType.PIVOT && (!(pivotSpec.getAggregate() instanceof FunctionCall) || !SelectResolver.isReservedFunction(pivotSpec.getAggregate().getName())))
			{
				throw new Exception("Wrong pivot column specified.");
			}

			ExpressionList<SimpleColumn> columns = new ExpressionList<SimpleColumn>();
			// Names from columnNames become pass-through columns unless they are the PIVOT getPivotColumn()
			// column or appear in rparam: for UNPIVOT the getColumns() columns, for PIVOT those inside the
			// aggregate.
			if (columnNames != null)
			{
				ExpressionList<ColumnOperand> rparam = null;
				if (pivotSpec.getType() == PivotType.UNPIVOT)
				{
					rparam = this.toColumnList(pivotSpec.getColumns());
				}
				else
				{
					rparam = this.collectAggregates(pivotSpec.getAggregate(), null);
				}

				for (String columnName : columnNames)
				{
					if (pivotSpec.getType() != PivotType.PIVOT || !StringUtil.equalsIgnoreCase(columnName, pivotSpec.getPivotColumn().getName()))
					{
						boolean include = false;
						for (ColumnOperand cc : rparam)
						{
							if (StringUtil.equalsIgnoreCase(columnName, cc.getName()))
							{
								include = true;
								break;
							}
						}

						if (!include)
						{
							TableSpec def = new TableSpec(tableName);
							SimpleColumn columnValue = new SimpleColumn(def, columnName, columnName, false, true);
							columns.add(columnValue);
						}
					}
				}
			}

			ExpressionList<ColumnOperand> lparam = null;
			if (pivotSpec.getType() == PivotType.PIVOT)
			{
				lparam = this.toColumnList(pivotSpec.getColumns());
			}

			ExpressionList<Expression> builtColumns = new ExpressionList<Expression>();
			for (ColumnOperand left : tableSource.getItems())
			{
				// Star columns are dropped. For PIVOT a source column is kept when it matches
				// neither getColumns() nor a pass-through column; for UNPIVOT when it is neither getPivotColumn() nor
				// getAggregate().
				if (!(left instanceof StarColumn) && !StringUtil.equalsIgnoreCase(left.getName(), "*"))
				{
					if (lparam != null)
					{
						boolean isFound = false;
						for (ColumnOperand cc : lparam)
						{
							if (this.sameName(left, cc))
							{
								isFound = true;
								break;
							}
						}

						for (ColumnOperand cc : columns)
						{
							if (this.sameName(left, cc))
							{
								isFound = true;
								break;
							}
						}

						if (!isFound)
						{
							builtColumns.add(left);
						}

						continue;
					}

					if (!this.sameName(left, pivotSpec.getPivotColumn()) && !this.sameName(left, pivotSpec.getAggregate()))
					{
						builtColumns.add(left);
					}
				}
			}

			// Inserting at 0 from the end keeps the pass-through columns in order ahead of the
			// rest: [a, b] gives [a, b, ...].
			for (int ci = columns.size() - 1; ci >= 0; ci--)
			{
				builtColumns.add(0, columns.get(ci));
			}

			tableSource.setColumns(builtColumns);
			tableRef = new TableSpec(tableRef.getCatalog(), tableRef.getSchema(), tableRef.getName(), tableName, tableRef.getJoin(), tableRef.getInnerTable(), tableRef.getSource(), tableRef.getProcedureCall(), tableRef.getAliasChain(), null);
			if (pivotSpec.getType() == PivotType.PIVOT)
			{
				// The pivot is resolved by an inner query and an aggregating outer query
				ExpressionList<Expression> pivotArgs = new ExpressionList<Expression>();
				ExpressionList<Expression> internalArgs = new ExpressionList<Expression>();
				// All built columns but the last go in; pivotArgs keeps their order, internalArgs
				// reverses it. The last one is cast to FunctionCall later, so it must be one.
				for (int ci = builtColumns.size() - 2; ci >= 0; ci--)
				{
					Expression e = builtColumns.get(ci);
					pivotArgs.add(0, e);
					internalArgs.add(e);
				}

				internalArgs.add(pivotSpec.getPivotColumn());
				pivotArgs.add(pivotSpec.getPivotColumn());
				pivotArgs.add(pivotSpec.getAggregate());
				SelectQuery pivotQuery = new SelectQuery(tableSource.getSettings());
				pivotQuery.setColumns(pivotArgs);
				pivotQuery.setTable(tableRef);
				pivotQuery.setGroupBy(internalArgs);
				TableSpec pivotRef = new TableSpec(pivotQuery, tableName);
				ExpressionList<Expression> finalInternal = new ExpressionList<Expression>();
				ExpressionList<Expression> finalPivot = new ExpressionList<Expression>();
				for (int ci = 0; ci < builtColumns.size() - 1; ci++)
				{
					ColumnOperand c = (ColumnOperand)((ColumnOperand)builtColumns.get(ci)).clone();
					finalInternal.add(c);
					finalPivot.add(c);
				}

				String pivot = "_@@@PIVOT_AGGREGATION@@@_";
				String aggregateName = StringUtil.equalsIgnoreCase(pivotSpec.getAggregate().getName(), FunctionNames.COUNT) ? "_@@@PIVOT_COUNT_AGGREGATION@@@_" : "_@@@PIVOT_AGGREGATION@@@_";
				String columnName = pivotSpec.getAggregate().getAlias();
				ExpressionList<Expression> args = new ExpressionList<Expression>();
				args.add(pivotSpec.getPivotColumn());
				args.add(new SimpleColumn(columnName));
				FunctionCall fc = new FunctionCall(ScalarFunctionBase.NAME, args);
				ExpressionList<Expression> fcArray = new ExpressionList<Expression>();
				fcArray.add(fc);
				finalInternal.add(new FunctionCall(pivot, aggregateName, fcArray));
				SelectQuery finalQuery = new SelectQuery(tableSource.getSettings());
				finalQuery.setColumns(finalInternal);
				finalQuery.setTable(pivotRef);
				finalQuery.setGroupBy(finalPivot);
				QueryWrapper qw = new QueryWrapper(finalQuery, false, true);
				// The outer query becomes the new table, and the last built column's first
				// argument is replaced by the aggregate name.
				tableRef = new TableSpec(qw, tableName);
				((FunctionCall)builtColumns.get(builtColumns.size() - 1)).getArgs().set(0, new SimpleColumn(aggregateName));
			}

			tableSource.setTable(tableRef);
			return new QueryWrapper((SelectQuery)tableSource, false, true);
		}
		else
		{
			return null;
		}
	}
	
	private ExpressionList<ColumnOperand> toColumnList(Expression[] node) 
	{
		ExpressionList<ColumnOperand> columnList = new ExpressionList<ColumnOperand>();
		for (Expression e : node)
		{
			if (e instanceof ColumnOperand)
			{
				columnList.add((ColumnOperand)e);
			}
		}

		return columnList;
	}
	
	/**
	 * Every function, nested ones included, must be reserved or an exception is thrown; arguments
	 * that are neither ColumnValue nor FunctionCall are skipped.
	 */
	private ExpressionList<ColumnOperand> collectAggregates(ColumnOperand node, ExpressionList<ColumnOperand> columns) throws Exception 
	{
		String name = node.getName();
		if (!(node instanceof FunctionCall) || !SelectResolver.isReservedFunction(name))
		{
			throw new Exception("Incorrect column " + name + ". Aggregate function expected.");
		}
		else
		{
			if (columns == null)
			{
				columns = new ExpressionList<ColumnOperand>();
			}

			for (Expression param : ((FunctionCall)node).getArgs())
			{
				if (param instanceof SimpleColumn)
				{
					columns.add((SimpleColumn)param);
				}
				else if (param instanceof FunctionCall)
				{
					columns = this.collectAggregates((FunctionCall)param, columns);
				}
			}

			return columns;
		}
	}
	
	private boolean sameName(ColumnOperand c1, ColumnOperand c2)
	{
		return (StringUtil.equalsIgnoreCase(c1.getName(), c2.getName()));
	}
	
	private boolean matchesNameFilter(String name)
	{
		if (this.nameFilters != null)
		{
			Iterator<ColumnOperand> ci = this.nameFilters.iterator();
			while (ci.hasNext())
			{
				ColumnOperand col = ci.next();
				if (StringUtil.equalsIgnoreCase(name, col.getAlias()))
				{
					return true;
				}
			}
		}

		return false;
	}
    
	@Override
	public void setNameFilters(ExpressionList<ColumnOperand> nameFilters)
	{
		this.nameFilters = nameFilters;
	}
    
	@Override
	public void putTableSource(TableSource tableSource, SourceInfo si)
	{
		this.tableSources.put(tableSource, si);
	}
    
	@Override
	public SourceInfo getTableSource(TableSource tableSource)
	{
		return this.tableSources.get(tableSource);
	}
	
	/**
	 * Tests the topmost parent reached through getParentItem(), not the item itself.
	 */
	private boolean isUnderRootItem(ResolvableItem item)
	{
		while (item.getParentItem() != null)
		{
			item = item.getParentItem();
		}

		return item instanceof RootItem;
	}

	private boolean active = false;
	private TreeMap<String, TableRef> tableMap;
	private List<ResolvableItem> rootItems;
	private int visibleCount = 0;
	private List<ResolvableItem> headItems = new ArrayList<ResolvableItem>();
	private List<ResolvableItem> tailItems = new ArrayList<ResolvableItem>();
	private boolean includeHidden = false;
	private DbConnection connection;
	private HashMap<Integer, List<TableSpec>> aliasesByIndex = new HashMap<Integer, List<TableSpec>>();
	private WhereClauseBuilder cursor;
	private List<ColumnItem> resultColumns;
	private ExpressionList<ColumnOperand> nameFilters;
	private Hashtable<TableSource, SourceInfo> tableSources = new Hashtable<TableSource, SourceInfo>();
	private int maxRows = 0;
	private int offset = 0;
	private Hashtable<TableSpec, String> aliasNames = new Hashtable<TableSpec, String>();
}
