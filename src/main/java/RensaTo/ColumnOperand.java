package RensaTo;

/**
 * A select-list item with its output alias. hasAlias tells whether the alias was given in the
 * SQL (AS alias); a plain column also carries its own name as alias without it being given.
 */
public abstract class ColumnOperand extends Column {
	protected final String name;
	protected final String alias;
	protected final boolean aliased;

	protected ColumnOperand(String name, String alias, boolean aliased) {
		this.name = name;
		this.alias = alias;
		this.aliased = aliased;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public boolean hasAlias() {
		return aliased;
	}

	/** The table qualifier, or null when unqualified. */
	public TableSpec getTable() {
		return null;
	}
}
