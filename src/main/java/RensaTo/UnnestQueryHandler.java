/*
 * Checks that a query is a plain SELECT from one table that can be unnested, records the columns
 * it asked for in four parallel property lists, and then replaces its select list with a lone *.
 * applyUnnestMeta drives the work: isSimpleSelect rejects clauses such as joins, grouping,
 * ordering or limits, and validateSelectList, using the table schema from fetchSchema, demands
 * that an explicit select list name every table column exactly once.
 */
package RensaTo;

import java.util.HashMap;
import java.util.Map;

public class UnnestQueryHandler {

	private MetadataProvider connection;
	private TableSource query;

	public UnnestQueryHandler(MetadataProvider connection, TableSource query) {
		this.connection = connection;
		this.query = query;
	}

	/**
	 * Throws CodecException when the query fails any check; on success the query is changed in
	 * place, so the metadata must be recorded here before the columns are replaced.
	 */
	public void applyUnnestMeta(Properties props) throws CodecException {
		// First check to make sure the query is simple enough to be unnested
		if (!(query instanceof SelectQuery))
			throw new CodecException(
					"GoogleBigQuery",
					"Cannot perform non-SELECT queries with data unnesting");

		SelectQuery select = (SelectQuery) query;

		if (!this.isSimpleSelect())
			throw new CodecException(
					"GoogleBigQuery",
					"Unnest queries can only perform simple SELECT from a single table");

		this.validateSelectList(select.getColumns());

		// If *, then all data already returned. Otherwise, build the Meta
		if (!((select.getColumns().size() == 1) && (select.getColumns()
				.get(0) instanceof StarColumn))) {
			// Old values are cleared first so each list holds exactly one entry per selected
			// column, in select order; a lone * leaves the lists as they were.
			props.clearValues("FieldQueryMeta");
			props.clearValues("TableQueryMeta");
			props.clearValues("ColumnQueryMeta");
			props.clearValues("KeyIndexQueryMeta");

			Map<String, String> cols = new HashMap<String, String>();
			for (Column col : select.getColumns()) {
				String name = col.getName();
				// Rename the _PARTITIONDATE and _PARTITIONTIME pseudo-columns
				if (CodecUtils.equalsIgnoreCase(name, "_PARTITIONDATE"))
					name = QueryResponseHandler.PARTITION_DATE_COLUMN;
				else if (CodecUtils.equalsIgnoreCase(name, "_PARTITIONTIME"))
					name = QueryResponseHandler.PARTITION_TIME_COLUMN;
				// A name already used, compared in lower case, gets the first free numeric suffix:
				// if ts and ts_1 are taken, the next ts becomes ts_2. Only the field name is
				// suffixed; the column and key lists keep the selected name.
				if (cols.containsKey(name.toLowerCase())) {
					int num = 1;
					while (cols.containsKey(name.toLowerCase() + "_" + num))
						num++;
					name = name + "_" + num;
				}
				cols.put(name.toLowerCase(), name);
				props.addValue("FieldQueryMeta", name);
				props.addValue("TableQueryMeta", select.getTableName());
				props.addValue("ColumnQueryMeta", col.getName());
				props.addValue("KeyIndexQueryMeta", col.getName().toLowerCase());
			}
		}

		// Build a * column
		ItemList list = new ItemList();
		list.add(new StarColumn());
		select.setColumns(list);
	}

	/**
	 * Accepts only a comparison whose two sides are both literals, such as 1 = 1; any other
	 * condition makes the query not simple.
	 */
	private boolean isNumericBounds(Condition c) {
		if (!(c instanceof ComparisonExpression))
			return false;

		ComparisonExpression comp = (ComparisonExpression) c;
		if (!(comp.getLeft() instanceof LiteralExpression))
			return false;
		if (!(comp.getRight() instanceof LiteralExpression))
			return false;

		return true;
	}

	/**
	 * Casts without checking, so it must run after the SelectQuery check in applyUnnestMeta; it
	 * also expects the query to return group-by and order-by lists, not null.
	 */
	private boolean isSimpleSelect() {

		SelectQuery select = (SelectQuery) query;
		if ((select.getWhere() != null) && !isNumericBounds(select.getWhere()))
			return false;
		if (select.isDistinct())
			return false;
		if (select.hasJoins())
			return false;
		if (select.getGroupBy().size() > 0)
			return false;
		if (select.getHaving() != null)
			return false;
		if (select.getOrderBy().size() > 0)
			return false;
		if (select.getTables().size() > 1)
			return false;
		if (select.getOffset() != null)
			return false;
		if (select.getHint() != null)
			return false;
		if (select.getLimit() != null)
			return false;

		TableSpec ref = select.getTable();
		if (ref == null)
			return false;
		if (ref.getJoin() != null)
			return false;
		if (ref.getJoinCondition() != null)
			return false;
		if (ref.getSubquery() != null)
			return false;
		if (ref.getTableHint() != null)
			return false;

		return true;
	}

	private void validateSelectList(ItemList<Column> cols)
			throws CodecException {

		// A lone wildcard needs no further checks
		if ((cols.size() == 1) && (cols.get(0) instanceof StarColumn))
			return;

		// The select list must name every column of the table exactly once, without aliases

		for (Column col : cols) {
			if (!(col instanceof SimpleColumn))
				throw new CodecException("GoogleBigQuery",
						"Cannot select formulas or other complex expressions");
			else if (col instanceof StarColumn)
				throw new CodecException("GoogleBigQuery",
						"Cannot select wildcard with other columns");
			else {
				SimpleColumn sc = (SimpleColumn) col;
				if (sc.hasAlias())
					throw new CodecException("GoogleBigQuery",
							"Column " + sc.getName()
									+ " cannot be selected with an alias");
			}
		}

		// Get all columns in base table
		TableInfo baseTable = this.fetchSchema(query.getTable());

		// Counts start at 0 for each table column in lower case, so matching ignores case.
		Map<String, Integer> columnCount = new HashMap<String, Integer>();
		for (int i = 0; i < baseTable.getColumnCount(); i++) {
			columnCount
					.put(baseTable.getColumnName(i).toLowerCase(), 0);
		}

		for (Column col : cols) {
			String name = ((SimpleColumn) col).getName();
			if (!columnCount.containsKey(name.toLowerCase()))
				throw new CodecException("GoogleBigQuery",
						"Column " + name + " not found in " + "table "
								+ query.getTableName());
			// A second mention of a name, e.g. id then ID, finds a count of 1 and is rejected.
			int count = columnCount.get(name.toLowerCase());
			if (count != 0)
				throw new CodecException("GoogleBigQuery",
						"Column " + name + " cannot be selected"
								+ " multiple times");
			columnCount.put(name.toLowerCase(), count + 1);
		}

		// Any table column still at 0 was left out; for a table (id, name), SELECT id fails on
		// name.
		for (int i = 0; i < baseTable.getColumnCount(); i++) {
			if (columnCount.get(baseTable.getColumnName(i).toLowerCase()) != 1) {
				throw new CodecException("GoogleBigQuery",
						"Column " + baseTable.getColumnName(i)
								+ " must be selected in query");
			}
		}
	}

	private TableInfo fetchSchema(TableSpec ref)
			throws CodecException {
		String catalog = ref.getCatalog();
		String schema = ref.getSchema();
		String table = ref.getName();

		// If splitting the name fails, the catalog, schema and table are kept as the query gave
		// them.
		try {
			String[] parts = QueryResponseHandler.splitTableName(catalog, schema, table,
					false);
			catalog = parts[0];
			schema = parts[1];
			table = parts[2];
		} catch (CodecException ex) {
			// keep the names as given
		}

		// CodecException passes through unchanged; any other failure is wrapped with its message.
		try {
			return new TableInfo(connection.getTableSchema(catalog, schema, table));
		} catch (CodecException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new CodecException("GoogleBigQuery",
					"Could not fetch schema for unnested table: " + CodecUtils.getErrorMessage(ex), ex);

		}

	}
}
