package RensaTo;

/** A clause the pushdown can hand to a collector when it cannot push it. */
public interface CollectableClause extends Clause {
}
