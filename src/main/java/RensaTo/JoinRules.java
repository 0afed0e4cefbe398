package RensaTo;

final class JoinRules implements RelationRule
{
	@Override
	public TableRef2 copyRelation(TableRef2 reference, RelationKind kind)
	{
		// kind is ignored, and the copy reuses the same select, from and tables.
		return new TableRef2(reference.getSelect(), reference.getFrom(), reference.getTables());
	}

	@Override
	public boolean isSimpleTableRelation(TableRef2 reference, RelationKind kind)
	{
		// Requires both the SimpleTable kind and tables that pass validation.
		return (kind == RelationKind.SimpleTable && TableValidator.isValid(reference.getTables()));
	}

	@Override
	public boolean isNestedRelation(TableRef2 reference, RelationKind kind)
	{
		return (kind == RelationKind.NestedQuery || kind == RelationKind.NestedJoin);
	}

}
