/*
 * Implements a relation rule: copies a table spec from its select, from and tables parts, and
 * classifies relations by kind, with simple-table status also requiring valid tables.
 */
package RensaTo;

final class JoinRules implements RelationRule
{
	@Override
	public TableSpec copyRelation(TableSpec reference, RelationKind kind)
	{
		return new TableSpec(reference.getSelect(), reference.getFrom(), reference.getTables());
	}

	@Override
	public boolean isSimpleTableRelation(TableSpec reference, RelationKind kind)
	{
		return (kind == RelationKind.SimpleTable && TableValidator.isValid(reference.getTables()));
	}

	@Override
	public boolean isNestedRelation(TableSpec reference, RelationKind kind)
	{
		return (kind == RelationKind.NestedQuery || kind == RelationKind.NestedJoin);
	}

}
