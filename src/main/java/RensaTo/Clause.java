package RensaTo;

import java.util.List;

/** A node as the WHERE / ORDER BY pushdown sees it. */
public interface Clause {
	List getChildren();

	boolean isConstant();

	/** True when a correlated subquery is part of the node. */
	boolean isCorrelated();

	/** True for a node of WHERE or of a join condition. */
	boolean isFilter();

	boolean isHaving();

	/** True for an ORDER BY node. */
	boolean isJoinOnly();

	boolean isNested();

	/** True when a subquery is part of the node. */
	boolean isSubselect();

	/** True when the node's operator or function is one of the tokens. */
	boolean matchesAny(List<Object> tokens);
}
