package RensaTo;

/**
 * Checks on the names an INSERT ... SELECT may read from.
 */
public class QueryChecks {

	/** True for the names of the client-side views: datasets, projects, partitionslist, partitionsvalues (any case). */
	public static boolean isSimpleName(String name) {
		return name != null && name.trim().toLowerCase().matches("datasets|projects|partitionslist|partitionsvalues");
	}
}
