package RensaTo;

import java.util.Hashtable;

/**
 * The root of the nodes of a clause list: the pending WHERE filters (with the GROUP BY items they
 * see) or the GROUP BY items alone. Each GROUP BY node can be looked up for its item.
 */
public class PredicateSet extends ItemBase {
	private final ItemList<Expression> where;
	private final ItemList<GroupItem> groups;
	private Hashtable<ItemNode, GroupItem> lookup = new Hashtable<ItemNode, GroupItem>();

	public PredicateSet(ItemList<Expression> where, ItemList<GroupItem> groups) {
		super(null, null);
		this.where = where;
		this.groups = groups;
	}

	@Override
	int ownClause() {
		return where != null ? WHERE : GROUP;
	}

	public void setLookup(Hashtable<ItemNode, GroupItem> lookup) {
		this.lookup = lookup;
	}

	public GroupItem getGroupItem(ItemNode node) {
		return lookup.get(node);
	}

	/** Takes a node of another set in (a GROUP BY node a filter serves). */
	public void addNode(ItemNode node) {
		if (!children.contains(node)) children.add(node);
	}

	public void removeNode(ItemNode node) {
		children.remove(node);
		lookup.remove(node);
	}

	@Override
	public String getSqlText() {
		StringBuilder sb = new StringBuilder(where != null ? "WHERE " : "GROUP BY ");
		for (int i = 0; i < children.size(); i++) sb.append(i > 0 ? ", " : "").append(children.get(i).getSqlText());
		return sb.toString();
	}
}
