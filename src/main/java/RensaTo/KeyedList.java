package RensaTo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list whose items are found by position or by key (any case); subclasses tell an item's key
 * and how items compare.
 */
public abstract class KeyedList {
	protected List items;

	@SuppressWarnings("unchecked")
	protected KeyedList(Object[] items) {
		this.items = new ArrayList(Arrays.asList(items));
	}

	@SuppressWarnings("unchecked")
	protected KeyedList(Object item) {
		this.items = new ArrayList();
		this.items.add(item);
	}

	public Object getAt(int index) throws CodecException {
		if (index < 0 || index >= items.size()) throw new CodecException("KeyedList", "No item at position " + index);
		return items.get(index);
	}

	public Object getByName(String name) throws CodecException {
		for (Object item : items)
			if (StringUtil.equalsIgnoreCase(keyOf(item), name)) return item;
		throw new CodecException("KeyedList", "No item named '" + name + "'");
	}

	protected abstract String keyOf(Object item);

	public abstract int compare(Object o1, Object o2);
}
