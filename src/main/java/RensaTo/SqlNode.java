package RensaTo;

import java.util.List;

/** A node of the item graph the resolvers build over a statement's expressions. */
public interface SqlNode extends FunctionContext {
	SqlNode getParent();

	List<SqlNode> getChildren();

	/** The node's SQL text, as the generic writer gives it. */
	String getSqlText();

	/** True for an aggregate call and for everything inside one. */
	boolean isAggregate();

	/** True when the value needs no row: a constant, or a node over constants only. */
	boolean isEvaluable();

	boolean isInWhere();

	boolean isInGroupBy();

	boolean isInOrderBy();

	/** True when the other node stands for the same value. */
	boolean matches(SqlNode other, ResolverContext ctx) throws Exception;

	void replaceChild(SqlNode old, SqlNode node);
}
