package RensaTo;

/** A literal (or parameter) in the item graph; it is named by its alias, else by its text. */
public class SystemItem extends SelectItem {
	private final LiteralExpression value;
	private final String alias;

	public SystemItem(LiteralExpression value, SqlNode parent, String alias) {
		this(value, parent, alias, alias != null ? alias : value.getLiteral().asString("NULL"));
	}

	public SystemItem(LiteralExpression value, SqlNode parent, String alias, String name) {
		super(value, parent, name);
		this.value = value;
		this.alias = alias;
	}

	public LiteralExpression getValue() {
		return value;
	}

	@Override
	public String getAlias() {
		return alias;
	}

	@Override
	protected SelectItem duplicate() throws Exception {
		return new SystemItem(value, parent, alias, getName());
	}

	@Override
	public ResultValue evaluate(ExecContext context) throws Exception {
		return new ResultValue(value.getLiteral().asString(null), value.getSqlType());
	}
}
