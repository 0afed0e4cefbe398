package RensaTo;

import java.util.List;

/**
 * Plans what the pushdown leaves: its resolver maps a column of another table to the column of a
 * table that a join equality ties it to, so a filter on one can go to the other.
 */
public class ResidualPlanner {
	private final List<TableSpec> tables;
	private final RowSetCombiner combiner;

	public ResidualPlanner(List<TableSpec> tables, RowSetCombiner combiner, CursorListener listener) {
		this.tables = tables;
		this.combiner = combiner;
	}

	public ColumnResolver getResolver() {
		return (column, table) -> {
			if (!tables.contains(table)) return null;
			RowSet rows = combiner.lookup(table, 0, PushdownLevel.Inactive, null);
			if (rows == null || !(rows.getSource() instanceof JoinRowSource)) return null;
			for (Term term : ((JoinRowSource) rows.getSource()).getTerms()) {
				ColumnItem other = term.getColumn().getColumn();
				if (term.getOperator() == ComparisonOperator.EQUAL && StringUtil.equalsIgnoreCase(other.getName(), column.getName())
						&& StringUtil.equalsIgnoreCase(other.getTableName(), column.getTableName()))
					return rows.getColumn().getColumn();
			}
			return null;
		};
	}
}
