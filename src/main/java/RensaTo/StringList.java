/*
 * Keeps strings in insertion order over an ArrayList; get throws for an index outside the current
 * size.
 */
package RensaTo;

import java.util.ArrayList;

/**
 * A list of strings.
 */
class StringList {
	private final ArrayList<String> items = new ArrayList<String>();

	void clear() {
		items.clear();
	}

	void add(String s) {
		items.add(s);
	}

	String get(int index) {
		return items.get(index);
	}

	int size() {
		return items.size();
	}
}
