package RensaTo;

/**
 * Reads the statement behavior flags: a schema-only statement does not read through the Storage
 * API.
 */
public class StorageApiCheck {
	public static final int SCHEMA_ONLY = 1;

	public static boolean isDisabled(int behavior) {
		return (behavior & SCHEMA_ONLY) != 0;
	}
}
