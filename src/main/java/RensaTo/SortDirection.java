package RensaTo;

/** ORDER BY direction. */
public enum SortDirection {
	Asc, Desc
}
