package RensaTo;

/** PIVOT or UNPIVOT. */
public enum PivotType {
	PIVOT, UNPIVOT
}
