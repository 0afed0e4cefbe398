/*
 * Rewrites a single-table query whose select list holds only MIN or MAX calls on one plain column
 * into a nested query. The inner query orders the table by that column, keeps one row and renames
 * the column, and the outer query applies the same aggregate to the renamed columns. isMinMaxCall
 * screens each selected item and gathers the calls that isSupported rejects into candidates, which
 * rewriteQuery then turns into inner columns. buildPartialPlan gives no plan when coverage of the
 * table is none, or partial without a valid partial plan.
 */
package RensaTo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MinMaxRewriter extends QueryRewriter {

	private static String MIN_KEYWORD = "MIN";
	private static String MAX_KEYWORD = "MAX";

	private List<FunctionCall> candidates = 
			new ArrayList<FunctionCall>();

	public MinMaxRewriter(QueryContext transform, QueryMerger merger) {
		super(transform, merger);
	}

	/**
	 * Returns true for a MIN or MAX call with exactly one plain-column argument; such a call joins
	 * candidates only when isSupported rejects it.
	 */
	private boolean isMinMaxCall(Expression item) throws Exception {
		FunctionInfo function = findFunction(item);
		if (function == null)
			return false;

		if (NameCompare.equalsIgnoreCase(function.getName(), MIN_KEYWORD)
				|| NameCompare.equalsIgnoreCase(function.getName(), MAX_KEYWORD)) {
			ItemList v = ((FunctionCall)item).getParameters();
			if (v != null
					&& v.size() == 1
					&& v.get(0) instanceof SimpleColumn) {
				if (!isSupported(function))
					candidates.add((FunctionCall)item);
				return true;
			}
		}

		return false;
	}

	// Turns "SELECT MIN(c), ... FROM t" into an aggregate over the first row of t ordered by c
	@Override
	protected TableSource rewriteQuery(QueryContext context) throws Exception {
		TableSource item = context.getStatement().getQuery().getTableSource();

		if (!(item instanceof SelectQuery))
			return null;

		if (item.getGroupBy() != null && item.getGroupBy().size() > 0)
			return null;

		if (item.getOrderBy() != null && item.getOrderBy().size() > 0)
			return null;

		SelectQuery q = (SelectQuery)item;
		if (q.getHaving() != null)
			return null;

		ItemList v = q.getTables();
		if (v == null || v.size() != 1)
			return null;

		TableSpec al = item.getTable();
		if (al.isSubquery() || al.isJoined() || al.isTableFunction() || al.isLateral())
			return null;

		Iterator<Column> columnItr = item.getColumns().iterator();
		while (columnItr.hasNext()) {
			Column col = columnItr.next();
			if (!isMinMaxCall(col)) {
				return null;
			}
		}

		// All candidates must share one function and one column name, compared case-insensitively;
		// for example MIN(a) with MAX(a), or MIN(a) with MIN(b), ends the rewrite.
		SimpleColumn testColumn = null;
		FunctionCall testFunction = null;
		ItemList columns = null;
		Iterator<FunctionCall> calls = candidates.iterator();
		while (calls.hasNext()) {
			FunctionCall fc = calls.next();
			ItemList v2 = fc.getParameters();
			if (v2 == null || v2.size() > 1)
				return null;

			Expression item2 = (Expression)v2.get(0);
			if (!(item2 instanceof SimpleColumn))
				return null;

			SimpleColumn testColumn2 = (SimpleColumn)item2;
			if (testColumn == null) {
				testColumn = testColumn2;
				testFunction = fc;
			}
			else {
				if (!NameCompare.equalsIgnoreCase(testColumn.getName(), testColumn2.getName())
						|| !NameCompare.equalsIgnoreCase(testFunction.getName(), fc.getName()))
					return null;
			}

			// The inner column carries the call's alias, or without one the column's name, so the
			// outer aggregate can refer to it by name.
			item2 = new SimpleColumn((TableSpec)al.clone(), testColumn2.getName(), fc.hasAlias() ? fc.getAlias() : testColumn2.getName());
			if (columns == null)
				columns = new ItemList();
			columns.add(item2);
		}

		// A supported call among the selected ones would be lost from the rewritten query.
		if (testColumn == null || columns.size() != item.getColumns().size())
			return null;

		// Worked example: SELECT MIN(a) AS m FROM t becomes an inner copy of the query selecting a
		// AS m, ordered ascending by a and limited to 1 row, wrapped as SELECT MIN(m) FROM that
		// inner query under t's alias.
		boolean isMin = NameCompare.equalsIgnoreCase(testFunction.getName(), MIN_KEYWORD);

		// Cloning keeps the original's other clauses, such as any WHERE, in the inner query; only
		// the columns, order and limit are replaced.
		SelectQuery q2 = (SelectQuery)item.clone();
		q2.setColumns(columns);

		SimpleColumn column = new SimpleColumn((TableSpec)al.clone(), testColumn.getName());
		OrderItem order = new OrderItem(column, (isMin ? SortDirection.Asc : SortDirection.Desc), true, false);
		ItemList v_order = new ItemList();
		v_order.add(order);
		q2.setOrderBy(v_order);

		Literal l = new Literal(LiteralType.NUMBER, "1");
		q2.setLimit(l);

		ItemList columns3 = new ItemList();
		Iterator<Column> itr3 = columns.iterator();
		while (itr3.hasNext()) {
			Column col = itr3.next();
			ItemList paramList = new ItemList();
			// Refers to each inner column by its alias, which was set to the call's alias or to
			// the column name.
			paramList.add(new SimpleColumn(col.getAlias()));
			FunctionCall fc = new FunctionCall(isMin ? MIN_KEYWORD : MAX_KEYWORD, paramList);
			columns3.add(fc);
		}

		TableSpec al2 = new TableSpec(q2, al.getAlias());

		SelectQuery q3 = new SelectQuery(item.getSettings());
		q3.setTable(al2);
		q3.setColumns(columns3);

		return q3;
	}

	@Override
	protected QueryPlan buildPartialPlan(PlanContext context, PlanSpec spec, boolean finalStage) throws Exception {

		TableBinding al = spec.getTable();

		// Partial coverage goes on to the base planner only if a partial plan can be built; None
		// gives no plan, and any other coverage goes straight to the base.
		PlanStatus status = context.getStatus(al);
		switch (status.getCoverage()) {
		case Partial: {
			PartialPlanBuilder builder = new PartialPlanBuilder(al.getSource().getName(), context.getConnection(), context.getOptions());
			builder.build(status, false);
			if (builder.isValid())
				break;
			return null;
		}
		case None:
			return null;
		default:
			break;
		}

		return super.buildPartialPlan(context, spec, finalStage);
	}

}
