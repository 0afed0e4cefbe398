package RensaTo;

/** AND and OR. */
public enum LogicalOperator {
	And, Or
}
