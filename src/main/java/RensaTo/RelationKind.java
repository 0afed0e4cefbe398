package RensaTo;

/** How a FROM relation is made: a plain table, a nested query or a nested join. */
public enum RelationKind {
	SimpleTable, NestedQuery, NestedJoin
}
