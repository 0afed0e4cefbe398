package RensaTo;

/** A node as the query resolver binds it: its parent, rank, clause flags and text. */
public interface ResolvableItem extends Clause {
	ResolvableItem getParentItem();

	/** The children, as nodes of the graph. */
	java.util.List<ItemNode> getChildItems();

	/** Puts a column a star child expands to in the star's place (aggregates keep the star). */
	void addExpanded(ItemNode child, ColumnItem column);

	/** The position of the select item the node belongs to; clause nodes rank last. */
	int getRank();

	String getSqlText();

	/** The table alias of a column, else null. */
	String getQualifier();

	/** True for the primary root: none in this graph. */
	boolean isPrimary();

	/** True for a node of WHERE only. */
	boolean isFilterOnly();

	/** True for a node of GROUP BY, HAVING or a join condition. */
	boolean isClauseOnly();

	/** True for a hidden root: none in this graph. */
	boolean isHidden();

	/** Drops the links of the node's tree. */
	void release();
}
