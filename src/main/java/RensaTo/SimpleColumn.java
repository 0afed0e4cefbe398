package RensaTo;

/**
 * A column reference [table.]name, optionally with an alias, or a column with the value assigned
 * to it (INSERT and SET items). Without a given alias the alias is the name. The table qualifier
 * is a reference whose name (or alias) is the qualifier as written.
 */
public class SimpleColumn extends ColumnOperand {
	private final TableSpec table;
	private final boolean quoted;
	private final Expression value;

	public SimpleColumn(String name) {
		this(null, name, name, false, false);
	}

	public SimpleColumn(TableSpec table, String name) {
		this(table, name, name, false, false);
	}

	public SimpleColumn(String name, Expression value) {
		this(null, name, name, false, false, value);
	}

	public SimpleColumn(TableSpec table, String name, String alias) {
		this(table, name, alias, false, alias != null);
	}

	public SimpleColumn(TableSpec table, String name, String alias, boolean quoted, boolean aliased) {
		this(table, name, alias, quoted, aliased, null);
	}

	private SimpleColumn(TableSpec table, String name, String alias, boolean quoted, boolean aliased, Expression value) {
		super(name, alias, aliased);
		this.table = table;
		this.quoted = quoted;
		this.value = value;
	}

	@Override
	public TableSpec getTable() {
		return table;
	}

	/** True when the name was quoted in the SQL. */
	public boolean isQuoted() {
		return quoted;
	}

	/** The assigned value, or the column itself when it has none. */
	@Override
	public Expression getExpression() {
		return value != null ? value : this;
	}
}
