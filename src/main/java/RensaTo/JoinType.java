package RensaTo;

/** The join keywords the parser writes for a join. */
public final class JoinType {
	public static final String INNER = "INNER JOIN";
	public static final String CROSS = "CROSS JOIN";
}
