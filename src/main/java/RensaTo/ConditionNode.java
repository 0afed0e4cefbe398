package RensaTo;

/**
 * Base of the condition nodes. The root condition of WHERE, HAVING or a join (a FROM item) tells
 * the clause its tree stands in.
 */
abstract class ConditionNode extends ItemBase implements FromItem {
	private final JoinSpec join;
	private final boolean having;

	ConditionNode(Condition condition, SqlNode parent, JoinSpec join, boolean having) {
		super(condition, parent);
		this.join = join;
		this.having = having;
	}

	@Override
	int ownClause() {
		return having ? HAVING : join != null ? JOIN : WHERE;
	}

	public Condition getCondition() {
		return (Condition) expression;
	}

	public JoinSpec getJoin() {
		return join;
	}

	protected void setChild(int i, ItemNode node) {
		while (children.size() <= i) children.add(null);
		children.set(i, node);
		if (node instanceof ItemBase) ((ItemBase) node).parent = this;
	}
}
