package RensaTo;

/** How far a source takes pushed-down clauses: not at all, or per table (Partial). */
public enum ExecutionMode {
	None, Partial
}
