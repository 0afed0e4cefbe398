package RensaTo;

/**
 * An operation the engine runs in a Context.
 */
public interface DataSource {
	void execute(Context context) throws DataException;

	default String getName() {
		return "";
	}

	/** The script template an operation is described by; none by default. */
	default String getTemplate() {
		return null;
	}
}
