package RensaTo;

/** An ORDER BY node with its items. */
public interface OrderByClause extends Clause {
	ItemList<OrderItem> getOrderList();
}
