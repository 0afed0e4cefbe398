package RensaTo;

/**
 * A comparison in the item graph. Its pushdown for a table is its own text when every column of
 * it belongs to that table and the source takes its operator; otherwise it stays for later.
 */
public class ComparisonCondition extends ConditionNode implements LeafCondition, CollectableClause {
	public ComparisonCondition(ComparisonExpression expression, SqlNode parent, JoinSpec join, boolean having) {
		super(expression, parent, join, having);
	}

	public void setLeft(ItemNode node) {
		setChild(0, node);
	}

	public void setRight(ItemNode node) {
		setChild(1, node);
	}

	/** EXISTS is a condition of its own in this model, never a comparison. */
	public boolean isExists() {
		return false;
	}

	public ComparisonOperator getOperator() {
		return ((ComparisonExpression) expression).getOperator();
	}

	@Override
	String getToken() {
		return getOperator().getSymbol();
	}

	public boolean isDisabled() {
		return false;
	}

	public boolean isIndexable() {
		return getOperator() == ComparisonOperator.EQUAL;
	}

	public PushdownResult plan(Capabilities caps, boolean match, TableSpec table, ColumnMap columns, Collector collector, DbConnection db) throws Exception {
		if (!match || isSubselect() || matchesAny(caps.getClauseTokens(ClauseType.Where))) return PushdownResult.residual();
		return PushdownResult.direct(getSqlText());
	}
}
