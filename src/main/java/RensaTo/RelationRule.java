package RensaTo;

/** Rules on FROM relations: how a relation is copied and what kind it counts as. */
public interface RelationRule {
	TableSpec copyRelation(TableSpec reference, RelationKind kind);

	boolean isSimpleTableRelation(TableSpec reference, RelationKind kind);

	boolean isNestedRelation(TableSpec reference, RelationKind kind);
}
