package RensaTo;

/** How much of a table's part of a query the service runs. */
public enum Coverage {
	Full, Partial, None
}
