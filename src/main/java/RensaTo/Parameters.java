/*
 * Keeps parameter values and names in two parallel lists, indexed by position minus one. set grows
 * both lists with nulls up to the position, so gaps read as null, and get or getName outside
 * 1..size return null instead of throwing.
 */
package RensaTo;

import java.util.ArrayList;

/**
 * The values bound to a statement's parameters, by position (1-based) and by name.
 */
public class Parameters implements Iterable<ProcedureArgument> {
	private final ArrayList<Object> values = new ArrayList<>();
	private final ArrayList<String> names = new ArrayList<>();

	public void set(int position, String name, Object value) {
		// Setting position 3 first leaves positions 1 and 2 null. A position below 1 makes
		// values.set throw, because the index is negative.
		while (values.size() < position) {
			values.add(null);
			names.add(null);
		}
		values.set(position - 1, value);
		names.set(position - 1, name);
	}

	public int size() {
		return values.size();
	}

	public Object get(int position) {
		return position >= 1 && position <= values.size() ? values.get(position - 1) : null;
	}

	public String getName(int position) {
		return position >= 1 && position <= names.size() ? names.get(position - 1) : null;
	}

	/** The values as procedure arguments, in order. */
	@Override
	public java.util.Iterator<ProcedureArgument> iterator() {
		// A new list is built on each call, so the iterator holds the values as they were at that
		// moment.
		ArrayList<ProcedureArgument> args = new ArrayList<>();
		for (int i = 0; i < values.size(); i++)
			args.add(new ProcedureArgument(names.get(i), values.get(i)));
		return args.iterator();
	}

	public void clear() {
		values.clear();
		names.clear();
	}
}
