package RensaTo;

/**
 * A step of the chain a parsed SELECT passes before it is resolved: each hook changes the
 * statement and hands it to the next.
 */
abstract class StatementHook {
	protected Logger logger;
	protected String category = "[BigQuery] ";
	protected final StatementHook next;

	protected StatementHook(StatementHook next) {
		this.next = next;
	}

	public abstract SelectStatement apply(SelectStatement stmt);
}
