package RensaTo;

import java.util.ArrayList;

/**
 * A field of a response's schema, in a tree under a root without a name. complete() lays the
 * tree out in pre-order, the root at index 0, as the arrays the row parsers index: names, type
 * codes (QueryResponseHandler.getTypeBySystemType), REPEATED flags, the number of entries each
 * subtree spans and the number of value columns it covers. Unless unnesting, a repeated field
 * is one column and its sub-fields are left out; unnesting, its sub-fields are laid out and it
 * is not flagged REPEATED, so the row parser skips its values and pads its columns with nulls.
 */
class SchemaNode {
	private final SchemaNode parent;
	private final String name;
	private final String type;
	private final String mode;
	private final ArrayList<SchemaNode> children = new ArrayList<>();
	private int position;
	private boolean unnest;
	private String[] names;
	private int[] types;
	private boolean[] repeated;
	private int[] spans;
	private int[] columnCounts;
	private int count;

	private SchemaNode(SchemaNode parent, String name, String type, String mode) {
		this.parent = parent;
		this.name = name;
		this.type = type;
		this.mode = mode;
	}

	static SchemaNode createRoot() {
		return new SchemaNode(null, null, null, null);
	}

	void setUnnest(boolean unnest) {
		this.unnest = unnest;
	}

	/**
	 * Adds a field below this one and returns it; a field named "record.field" after its record
	 * (a table's flat column list) goes below the record.
	 */
	SchemaNode addField(String name, String type, String mode) {
		SchemaNode last = children.isEmpty() ? null : children.get(children.size() - 1);
		if (last != null && last.name != null && name != null && name.startsWith(last.name + "."))
			return last.addField(name, type, mode);
		SchemaNode field = new SchemaNode(this, name, type, mode);
		field.position = children.size();
		children.add(field);
		return field;
	}

	SchemaNode getParent() {
		return parent;
	}

	SchemaNode firstChild() {
		return children.isEmpty() ? null : children.get(0);
	}

	SchemaNode nextSibling() {
		return parent == null || position + 1 >= parent.children.size() ? null : parent.children.get(position + 1);
	}

	String getName() {
		return name;
	}

	String getType() {
		return type;
	}

	String getMode() {
		return mode;
	}

	private int size() {
		int n = 1;
		for (SchemaNode child : children)
			n += child.size();
		return n;
	}

	/** Lays out the tree below this node as the field arrays. */
	void complete() {
		int n = size();
		names = new String[n];
		types = new int[n];
		repeated = new boolean[n];
		spans = new int[n];
		columnCounts = new int[n];
		count = 0;
		layOut(this);
	}

	/** Fills the arrays for a node and its subtree; returns the value columns it covers. */
	private int layOut(SchemaNode node) {
		int at = count++;
		names[at] = node.name;
		types[at] = QueryResponseHandler.getTypeBySystemType(StringUtils.valueOrDefault(node.type, ""));
		repeated[at] = !unnest && "REPEATED".equalsIgnoreCase(node.mode);
		int columns = 0;
		if (node == this || !repeated[at])
			for (SchemaNode child : node.children)
				columns += layOut(child);
		spans[at] = count - at;
		columnCounts[at] = Math.max(columns, 1);
		return columnCounts[at];
	}

	String[] getFieldNames() {
		return java.util.Arrays.copyOf(names, count);
	}

	int[] getFieldTypes() {
		return java.util.Arrays.copyOf(types, count);
	}

	boolean[] getFieldModes() {
		return java.util.Arrays.copyOf(repeated, count);
	}

	int[] getFieldPaths() {
		return java.util.Arrays.copyOf(spans, count);
	}

	int[] getFieldFlags() {
		return java.util.Arrays.copyOf(columnCounts, count);
	}
}
