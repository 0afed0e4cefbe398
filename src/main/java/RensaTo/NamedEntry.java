package RensaTo;

/**
 * An item of a service list (project, dataset, table, routine) with its row.
 */
public class NamedEntry {
	public final String name;
	public final Properties row;

	public NamedEntry(String name, Properties row) {
		this.name = name;
		this.row = row;
	}
}
