package RensaTo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The engine's name/value set: operation settings, inputs and rows. Names are matched without
 * regard to case and each name may hold several values ("name#" appends one). A data row also
 * carries a column map (lower-cased name to index) over a vector of values.
 */
public class Properties {
	private final LinkedHashMap<String, String> names = new LinkedHashMap<>();
	private final HashMap<String, List<String>> values = new HashMap<>();
	private HashMap columnMap;
	private Vector rowValues;
	private boolean dataRow;

	private static String key(String name) {
		return name.toLowerCase();
	}

	private List<String> list(String name, boolean create) {
		String k = key(name);
		List<String> l = values.get(k);
		if (l == null && create) {
			l = new ArrayList<>();
			values.put(k, l);
			names.put(k, name);
		}
		return l;
	}

	private int column(String name) {
		if (columnMap == null || rowValues == null)
			return -1;
		Object index = columnMap.get(key(name));
		if (index == null)
			index = columnMap.get(name);
		return index instanceof Integer && (Integer) index < rowValues.size() ? (Integer) index : -1;
	}

	/** The first value of a name, or null. A data row answers for its columns first. */
	public String get(String name) {
		int col = column(name);
		if (col >= 0) {
			Object v = rowValues.get(col);
			return v == null ? null : v.toString();
		}
		List<String> l = list(name, false);
		return l == null || l.isEmpty() ? null : l.get(0);
	}

	public String getProperty(String name) {
		return get(name);
	}

	public String getValue(String name) {
		return get(name);
	}

	/** Replaces the values of a name; a name ending with '#' appends instead. */
	public void set(String name, String value) {
		if (name.endsWith("#")) {
			append(name.substring(0, name.length() - 1), value);
			return;
		}
		int col = column(name);
		if (col >= 0) {
			rowValues.set(col, value);
			return;
		}
		List<String> l = list(name, true);
		l.clear();
		l.add(value);
	}

	public void setProperty(String name, String value) {
		set(name, value);
	}

	public void put(String name, String value) {
		set(name, value);
	}

	public void putArrayItem(String name, String value, int index) {
		setAt(name, value, index);
	}

	public void append(String name, String value) {
		list(name, true).add(value);
	}

	public void addValue(String name, String value) {
		append(name, value);
	}

	/** Sets the value at an index, growing the list with nulls as needed. */
	public void setAt(String name, String value, int index) {
		List<String> l = list(name, true);
		while (l.size() <= index)
			l.add(null);
		l.set(index, value);
	}

	public int count(String name) {
		if (column(name) >= 0)
			return 1;
		List<String> l = list(name, false);
		return l == null ? 0 : l.size();
	}

	public String getItem(String name, int index) {
		if (index == 0 && column(name) >= 0)
			return get(name);
		List<String> l = list(name, false);
		return l == null || index < 0 || index >= l.size() ? null : l.get(index);
	}

	/** Removes a name; null removes every name and the row values. */
	public void clear(String name) {
		if (name == null) {
			names.clear();
			values.clear();
			columnMap = null;
			rowValues = null;
			return;
		}
		values.remove(key(name));
		names.remove(key(name));
	}

	public void clearValues(String name) {
		clear(name);
	}

	/** The names held, in the order first set, followed by the row's columns. */
	public List<String> keys() {
		ArrayList<String> keys = new ArrayList<>(names.values());
		if (columnMap != null && rowValues != null) {
			String[] cols = new String[rowValues.size()];
			for (Object e : columnMap.entrySet()) {
				Map.Entry entry = (Map.Entry) e;
				if (entry.getValue() instanceof Integer && (Integer) entry.getValue() < cols.length)
					cols[(Integer) entry.getValue()] = entry.getKey().toString();
			}
			for (String c : cols)
				if (c != null && !values.containsKey(key(c)))
					keys.add(c);
		}
		return keys;
	}

	/** Copies every name and the row values of another set over this one. */
	public void copyFrom(Properties other) {
		merge(other);
		columnMap = other.columnMap;
		rowValues = other.rowValues == null ? null : new Vector(other.rowValues);
		dataRow = other.dataRow;
	}

	/** Adds the names of another set, replacing the values of names both hold. */
	public void merge(Properties other) {
		if (other == null)
			return;
		for (Map.Entry<String, String> e : other.names.entrySet()) {
			names.put(e.getKey(), e.getValue());
			values.put(e.getKey(), new ArrayList<>(other.values.get(e.getKey())));
		}
	}

	public void setColumnMap(HashMap map) {
		columnMap = map;
	}

	public void setTypes(HashMap map) {
		columnMap = map;
	}

	public void setValues(Vector v) {
		rowValues = v;
	}

	public void setDataRow(boolean b) {
		dataRow = b;
	}

	public void setNewRow(boolean b) {
		dataRow = b;
	}

	public void setFlag(boolean b) {
		dataRow = b;
	}

	public boolean isDataRow() {
		return dataRow;
	}
}
