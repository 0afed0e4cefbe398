package RensaTo;

/** The set operators between two queries. */
public enum SetOperator {
	UNION, UNION_ALL, EXCEPT, INTERSECT
}
