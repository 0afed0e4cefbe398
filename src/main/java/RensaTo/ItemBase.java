/*
 * Gives the item graph's nodes a shared tree: the model expression, a parent link and an ordered
 * child list. addArgument, replaceChild and addExpanded set an ItemBase child's parent to this
 * node, so links stay two-way. Clause checks walk parents to the root and ask its ownClause, so an
 * override there decides the clause for the whole tree. Evaluability, correlation, subselect and
 * rank fold over the children.
 */
package RensaTo;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the item graph's nodes: the model expression a node stands for, its parent and its
 * children. Where a node stands (select list, WHERE, GROUP BY, HAVING, a join condition) is told
 * by the root of its tree.
 */
abstract class ItemBase implements ItemNode {
	/**
	 * Clause codes returned by ownClause and compared by the isIn checks; ORDER BY has no code, so
	 * isInOrderBy is always false.
	 */
	static final int SELECT = 0, WHERE = 1, GROUP = 2, HAVING = 3, JOIN = 4;
	protected SqlNode parent;
	protected final ArrayList<SqlNode> children = new ArrayList<SqlNode>();
	protected final Expression expression;
	/**
	 * addExpanded uses these to remember which child it is replacing and where the next column
	 * goes, so repeated calls for one child keep their columns in order.
	 */
	private SqlNode expanding;
	private int expanded;

	ItemBase(Expression expression, SqlNode parent) {
		this.expression = expression;
		this.parent = parent;
	}

	public SqlNode getParent() {
		return parent;
	}

	public void setParent(SqlNode parent) {
		this.parent = parent;
	}

	public List<SqlNode> getChildren() {
		return children;
	}

	public void addArgument(Object key, ItemNode node) {
		children.add(node);
		if (node instanceof ItemBase) ((ItemBase) node).parent = this;
	}

	public void replaceChild(SqlNode old, SqlNode node) {
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) != old) continue;
			children.set(i, node);
			if (node instanceof ItemBase) ((ItemBase) node).parent = this;
			return;
		}
	}

	public String getSqlText() {
		try {
			// If the writer throws, the expression's toString is used instead, so matches still
			// has text to compare.
			return expression == null ? "" : SqlWriter.getInstance().toSql(expression);
		} catch (Exception e) {
			return String.valueOf(expression);
		}
	}

	public boolean isAggregate() {
		return parent != null && parent.isAggregate();
	}

	/**
	 * A node with no children is never evaluable; otherwise every child must be.
	 */
	public boolean isEvaluable() {
		for (SqlNode child : children)
			if (!child.isEvaluable()) return false;
		return !children.isEmpty();
	}

	public boolean isConstant() {
		return isEvaluable();
	}

	/** The clause the node stands in, as its root tells. */
	int clause() {
		SqlNode root = this;
		while (root.getParent() != null) root = root.getParent();
		// A root that is not an ItemBase counts as SELECT.
		return root instanceof ItemBase ? ((ItemBase) root).ownClause() : SELECT;
	}

	/** The clause a tree with this node as root stands in. */
	int ownClause() {
		return SELECT;
	}

	public boolean isInWhere() {
		return clause() == WHERE;
	}

	public boolean isInGroupBy() {
		return clause() == GROUP;
	}

	public boolean isInOrderBy() {
		return false;
	}

	public boolean isInHaving() {
		return clause() == HAVING;
	}

	public boolean isInJoin() {
		return clause() == JOIN;
	}

	/** The same kind of node with the same text, any case. */
	public boolean matches(SqlNode other, ResolverContext ctx) throws Exception {
		// Only the class and the case-insensitive SQL text are compared; ctx is not used.
		return other != null && other.getClass() == getClass() && getSqlText().equalsIgnoreCase(other.getSqlText());
	}

	public boolean isCorrelated() {
		for (SqlNode child : children)
			if (child instanceof Clause && ((Clause) child).isCorrelated()) return true;
		return false;
	}

	public boolean isSubselect() {
		for (SqlNode child : children)
			if (child instanceof Clause && ((Clause) child).isSubselect()) return true;
		return false;
	}

	public boolean isNested() {
		return false;
	}

	public boolean isFilter() {
		return clause() == WHERE || clause() == JOIN;
	}

	public boolean isHaving() {
		return clause() == HAVING;
	}

	public boolean isJoinOnly() {
		return false;
	}

	/** The operator or function name the pushdown checks against its tokens, or null. */
	String getToken() {
		return null;
	}

	public boolean matchesAny(List<Object> tokens) {
		return tokens != null && getToken() != null && tokens.contains(getToken());
	}

	public boolean isUnresolved() {
		return false;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<ItemNode> getChildItems() {
		return (List) children;
	}

	public ResolvableItem getParentItem() {
		return parent instanceof ResolvableItem ? (ResolvableItem) parent : null;
	}

	public void addExpanded(ItemNode child, ColumnItem column) {
		if (isAggregate()) return;
		// Aggregate nodes keep the child unchanged. Example: child C at index 2 expands to A then
		// B; the first call removes C and puts A at 2, and the second, seeing the same child, puts
		// B at 3.
		if (expanding != child) {
			expanding = child;
			expanded = 0;
			int i = children.indexOf(child);
			if (i < 0) return;
			children.remove(i);
			expanded = i;
		}
		children.add(expanded++, column);
		if (column instanceof ItemBase) ((ItemBase) column).parent = this;
	}

	public int getRank() {
		// Integer.MAX_VALUE is the result when no child is a ResolvableItem; otherwise the lowest
		// child rank.
		int rank = Integer.MAX_VALUE;
		for (SqlNode child : children)
			if (child instanceof ResolvableItem) rank = Math.min(rank, ((ResolvableItem) child).getRank());
		return rank;
	}

	public String getQualifier() {
		return null;
	}

	public boolean isPrimary() {
		return false;
	}

	public boolean isFilterOnly() {
		return clause() == WHERE;
	}

	public boolean isClauseOnly() {
		int c = clause();
		return c == GROUP || c == HAVING || c == JOIN;
	}

	public boolean isHidden() {
		return false;
	}

	/**
	 * ResolvableItem children release their own subtrees first; then this node drops every child
	 * and its parent link.
	 */
	public void release() {
		for (SqlNode child : children)
			if (child instanceof ResolvableItem) ((ResolvableItem) child).release();
		children.clear();
		parent = null;
	}
}
