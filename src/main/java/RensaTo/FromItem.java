package RensaTo;

/** The root of a WHERE or join condition, with its join (null for WHERE). */
public interface FromItem extends Clause {
	Condition getCondition();

	JoinSpec getJoin();
}
