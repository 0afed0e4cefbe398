package RensaTo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * One response row while arrays are unnested: its named values and its arrays, whose elements
 * are nodes of their own (an element's unnamed value belongs to the array's column).
 * collectRows expands the tree into flat rows: one per combination of array elements, an empty
 * array keeping the row with nulls in its columns.
 */
class RowNode {
	private final RowNode parent;
	private final String arrayName;
	private final ArrayList<String[]> values = new ArrayList<>();
	private final ArrayList<String> arrayNames = new ArrayList<>();
	private final ArrayList<ArrayList<RowNode>> arrays = new ArrayList<>();
	private final ArrayList<Integer> openArrays = new ArrayList<>();

	private RowNode(RowNode parent, String arrayName) {
		this.parent = parent;
		this.arrayName = arrayName;
	}

	static RowNode createRoot() {
		return new RowNode(null, null);
	}

	/** A value of a column; a null name is the column of the array this node is an element of. */
	void addValue(String name, String value) {
		values.add(new String[] { name == null ? arrayName : name, value });
	}

	/** Fields of a record arrive under their full column names, so a record adds no level. */
	void beginRecord(String name) {
	}

	void endRecord() {
	}

	void beginArray(String name) {
		arrayNames.add(name);
		arrays.add(new ArrayList<>());
		openArrays.add(arrays.size() - 1);
	}

	void endArray() {
		openArrays.remove(openArrays.size() - 1);
	}

	/** Adds an element to the innermost open array and returns it. */
	RowNode addElement() {
		int array = openArrays.get(openArrays.size() - 1);
		RowNode element = new RowNode(this, arrayNames.get(array));
		arrays.get(array).add(element);
		return element;
	}

	RowNode getParent() {
		return parent;
	}

	/**
	 * Adds the flat rows of this node to out, each value at its column's index in the column map
	 * (lower-cased name to index); skips the first rows as asked and adds at most limit rows
	 * (-1: all). Returns the number added.
	 */
	int collectRows(ArrayList<Vector> out, HashMap columns, int skip, int limit) {
		int width = 0;
		for (Object index : columns.values())
			width = Math.max(width, (Integer) index + 1);
		ArrayList<Vector> rows = expand(columns, width);
		int added = 0;
		for (int i = skip; i < rows.size() && (limit < 0 || added < limit); i++, added++)
			out.add(rows.get(i));
		return added;
	}

	private ArrayList<Vector> expand(HashMap columns, int width) {
		Vector base = new Vector();
		base.setSize(width);
		for (String[] value : values) {
			Object index = value[0] == null ? null : columns.get(value[0].toLowerCase());
			if (index instanceof Integer)
				base.set((Integer) index, value[1]);
		}
		ArrayList<Vector> rows = new ArrayList<>();
		rows.add(base);
		for (ArrayList<RowNode> array : arrays) {
			if (array.isEmpty())
				continue;
			ArrayList<Vector> next = new ArrayList<>();
			for (Vector row : rows)
				for (RowNode element : array)
					for (Vector part : element.expand(columns, width)) {
						Vector merged = new Vector(row);
						for (int i = 0; i < width; i++)
							if (part.get(i) != null)
								merged.set(i, part.get(i));
						next.add(merged);
					}
			rows = next;
		}
		return rows;
	}
}
