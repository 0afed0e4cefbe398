package RensaTo;

/** Whether a column shows in SELECT * (VISIBLE) or only when named (HIDDEN: pseudo-columns). */
public enum ExpressionCategory {
	VISIBLE, HIDDEN
}
