package RensaTo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A statement that yields rows: its select list and the tables it reads (the main table, with
 * the tables joined to it).
 */
public abstract class TableSource extends ConnectionHandler implements Cloneable {
	protected ExpressionList<ColumnOperand> items = new ExpressionList<ColumnOperand>();
	protected boolean distinct;

	/** The select list. */
	public ExpressionList<ColumnOperand> getItems() {
		return items;
	}

	/** The select list (same list as getItems), typed as the caller reads it (columns or column operands). */
	@SuppressWarnings("unchecked")
	public <T extends Column> ExpressionList<T> getColumns() {
		return (ExpressionList<T>) (ExpressionList<?>) items;
	}

	@SuppressWarnings("unchecked")
	public void setColumns(ItemList columns) {
		this.items = new ExpressionList<ColumnOperand>();
		this.items.addAll(columns);
	}

	/** The columns of the result: the select list. */
	public List<ColumnOperand> getOutputColumns() {
		return items;
	}

	public boolean isDistinct() {
		return distinct;
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	/** The WHERE condition. */
	public Condition getCondition() {
		return where;
	}

	/** The joins of the main table. */
	public List<JoinSpec> getJoins() {
		return table == null ? Collections.<JoinSpec>emptyList() : table.getJoins();
	}

	/** The FROM items the source reads (the main table alone here). */
	protected List<TableSpec> getSources() {
		return table == null ? Collections.<TableSpec>emptyList() : Collections.singletonList(table);
	}

	/**
	 * The FROM table (or joined table) whose alias, or name when it has none, is the given one
	 * ignoring case; null when there is none.
	 */
	public TableSpec lookupTableByName(String alias) {
		ArrayList<TableSpec> tables = new ArrayList<TableSpec>();
		for (TableSpec ref : getSources()) HandlerRegistry.resolve(ref, tables);
		for (TableSpec ref : tables) {
			if (CodecUtils.equalsIgnoreCase(ref.getAlias(), alias)) return ref;
		}
		return null;
	}

	public TableSpec getFirstTable() {
		return table;
	}

	/** The dialect the source was parsed in, or null. */
	public SqlDialect getSettings() {
		return null;
	}

	/** GROUP BY of the source: none unless it is a SELECT. */
	public ExpressionList<Expression> getGroupBy() {
		return new ExpressionList<Expression>();
	}

	public ExpressionList<OrderItem> getOrderBy() {
		return new ExpressionList<OrderItem>();
	}

	/**
	 * Shows the visitor the source's expressions: the select list, WHERE, the join conditions,
	 * each derived table (as a subquery), then GROUP BY, HAVING and ORDER BY of a SELECT.
	 */
	public void accept(ExpressionVisitor visitor) throws Exception {
		for (ColumnOperand item : items) visitor.visit(item);
		if (where != null) visitor.visit(where);
		for (TableSpec source : getSources()) {
			ArrayList<TableSpec> tables = new ArrayList<TableSpec>();
			HandlerRegistry.resolve(source, tables);
			for (TableSpec t : tables) {
				if (t.isSubquery()) visitor.visit(new SubqueryExpression(t.getSubquery()));
				for (JoinSpec join : t.getJoins()) if (join.getCondition() != null) visitor.visit(join.getCondition());
			}
		}
		if (!(this instanceof SelectStatement)) return;
		SelectStatement select = (SelectStatement) this;
		for (Expression e : select.getGroupBy()) visitor.visit(e);
		if (select.getHaving() != null) visitor.visit(select.getHaving());
		for (OrderItem o : select.getOrderBy()) visitor.visit(o.getExpression());
	}

	/** A copy with its own select list; the tables and clauses are shared. */
	@Override
	public Object clone() {
		try {
			TableSource copy = (TableSource) super.clone();
			copy.items = new ExpressionList<ColumnOperand>();
			copy.items.addAll(items);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getTableName() {
		return table == null ? null : table.getName();
	}
}
