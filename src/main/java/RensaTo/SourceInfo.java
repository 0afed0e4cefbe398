package RensaTo;

import java.util.ArrayList;
import java.util.List;

/** The nodes a nested source takes from its outer query: its column mappings, then what is published to it. */
public class SourceInfo {
	private final ArrayList<ItemNode> items = new ArrayList<ItemNode>();

	public SourceInfo(List<ColumnMapping> columns) {
		if (columns != null) items.addAll(columns);
	}

	public List<ItemNode> getItems() {
		return items;
	}

	public void publish(List<ResolvableItem> roots) {
		for (ResolvableItem root : roots)
			if (root instanceof ItemNode && !items.contains(root)) items.add((ItemNode) root);
	}
}
