package RensaTo;

import java.util.List;

/** A condition over one operand, whose pushdown wraps the operand's (NOT). */
public interface GroupCondition extends Clause {
	List getChildren();
}
