package RensaTo;

/** A node of the item graph, as both the resolvers and the pushdown see it. */
public interface ItemNode extends SqlNode, Operand {
	void addArgument(Object key, ItemNode node);
}
