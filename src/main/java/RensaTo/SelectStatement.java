package RensaTo;

import java.util.ArrayList;
import java.util.List;

/**
 * The SELECT node: select list, FROM items (comma separated, each with its joins), WHERE, GROUP
 * BY, HAVING, ORDER BY, LIMIT and OFFSET. Without FROM the main table is an empty reference.
 */
public abstract class SelectStatement extends TableSource {
	private final ItemList<TableSpec> fromTables = new ItemList<TableSpec>();
	private ExpressionList<Expression> groupBy = new ExpressionList<Expression>();
	private Condition having;
	private ExpressionList<OrderItem> orderBy = new ExpressionList<OrderItem>();
	private Literal limit;
	private Literal offset;

	/** Parses SQL text in the BigQuery dialect. */
	public static Query parse(String sql) throws Exception {
		return SqlParser.parse(sql, new TypeConverter());
	}

	protected SelectStatement() {
		this.table = new TableSpec((String) null, null, null);
	}

	/** Adds a comma-separated FROM item; the first is the main table. */
	public void addTable(TableSpec ref) {
		if (fromTables.isEmpty()) table = ref;
		fromTables.add(ref);
	}

	@Override
	public void setTable(TableSpec ref) {
		if (fromTables.isEmpty()) fromTables.add(ref);
		else fromTables.set(0, ref);
		table = ref;
	}

	public ItemList<TableSpec> getFromTables() {
		return fromTables;
	}

	@Override
	protected List<TableSpec> getSources() {
		return fromTables;
	}

	/** True with GROUP BY, HAVING or an aggregate in the select list. */
	public boolean isAggregate() {
		if (!groupBy.isEmpty() || having != null) return true;
		for (ColumnOperand item : items) {
			if (item.isAggregate()) return true;
		}
		return false;
	}

	public ExpressionList<Expression> getGroupBy() {
		return groupBy;
	}

	public void setGroupBy(ExpressionList<Expression> groupBy) {
		this.groupBy = groupBy;
	}

	public Condition getHaving() {
		return having;
	}

	public void setHaving(Condition having) {
		this.having = having;
	}

	public ExpressionList<OrderItem> getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(ItemList<OrderItem> orderBy) {
		this.orderBy = new ExpressionList<OrderItem>();
		this.orderBy.addAll(orderBy);
	}

	/** The LIMIT value, or null without LIMIT. */
	public Literal getLimitClause() {
		return limit;
	}

	public void setLimit(Literal limit) {
		this.limit = limit;
	}

	/** The OFFSET value, or null without OFFSET. */
	public Literal getOffsetClause() {
		return offset;
	}

	public void setOffset(Literal offset) {
		this.offset = offset;
	}

	/** The LIMIT as a number, or null without LIMIT. */
	public Integer getLimit() {
		return limit == null ? null : CodecUtils.toInt(limit.asString(null), -1);
	}

	public Literal getOffset() {
		return offset;
	}

	/** A query hint given to the statement, or null. */
	public Object getHint() {
		return null;
	}

	public ItemList<TableSpec> getTables() {
		ItemList<TableSpec> tables = new ItemList<TableSpec>();
		tables.addAll(fromTables);
		return tables;
	}

	public boolean hasJoins() {
		for (TableSpec ref : fromTables)
			if (!ref.getJoins().isEmpty())
				return true;
		return false;
	}

	/**
	 * Rewrites the statement as the provider's normalization options ask. FixUniqueAlias: an item
	 * whose output name an earlier item has already is named name_1 (the first free suffix), since
	 * the service refuses a result with two columns of one name. The other options name forms the
	 * service takes as written (aliases in GROUP BY and ORDER BY, comma joins, items without
	 * alias): they change nothing here.
	 */
	public void applyNormalization(NormalizationSettings settings, NormalizationContext context) {
		if (!settings.has("FixUniqueAlias"))
			return;
		java.util.HashSet<String> names = new java.util.HashSet<String>(), seen = new java.util.HashSet<String>();
		for (ColumnOperand item : items)
			if (outputName(item) != null) names.add(outputName(item).toLowerCase());
		for (int i = 0; i < items.size(); i++) {
			ColumnOperand item = items.get(i);
			String name = outputName(item);
			if (name == null || seen.add(name.toLowerCase()))
				continue;
			int n = 1;
			while (names.contains((name + "_" + n).toLowerCase()))
				n++;
			String alias = name + "_" + n;
			names.add(alias.toLowerCase());
			if (item instanceof SimpleColumn)
				item = new SimpleColumn(item.getTable(), item.getName(), alias, ((SimpleColumn) item).isQuoted(), true);
			else if (item instanceof FunctionCall)
				item = new FunctionCall(item.getName(), alias, ((FunctionCall) item).getArgs(), true, ((FunctionCall) item).isQuoted(), ((FunctionCall) item).getOver());
			else
				item = new ExpressionColumn(item.getExpression(), alias, null, null);
			items.set(i, item);
		}
	}

	/** The name the service gives an item's column: its alias, or a column's own name; null for none. */
	private static String outputName(ColumnOperand item) {
		if (item.hasAlias())
			return item.getAlias();
		if (!(item instanceof SimpleColumn) || item instanceof StarColumn)
			return null;
		return item.getName().substring(item.getName().lastIndexOf('.') + 1);
	}
}
