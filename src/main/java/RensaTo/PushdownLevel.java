package RensaTo;

/** How much of a join condition is used to narrow the rows read, in rising order. */
public enum PushdownLevel {
	Inactive, ValuePropagation, Optimized
}
