package RensaTo;

/** Rules on FROM relations: how a relation is copied and what kind it counts as. */
public interface RelationRule {
	TableRef2 copyRelation(TableRef2 reference, RelationKind kind);

	boolean isSimpleTableRelation(TableRef2 reference, RelationKind kind);

	boolean isNestedRelation(TableRef2 reference, RelationKind kind);
}
