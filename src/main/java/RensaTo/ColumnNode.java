package RensaTo;

/**
 * A column reference (or *) in the item graph: the model column, with the table it names or was
 * resolved to. It matches a column node of the same table and name.
 */
public class ColumnNode extends ColumnBase {
	private final Column column;

	public ColumnNode(Column column, SqlNode parent, TableSpec table) {
		super(column, parent, table);
		this.column = column;
	}

	@Override
	protected ColumnBase duplicateNode() {
		return new ColumnNode(column, parent, table);
	}

	public String getName() {
		return column.getName();
	}

	/** The column's name; its table is told apart (getQualifier). */
	@Override
	public String getSqlText() {
		return SqlWriter.getInstance().quote(getName());
	}

	@Override
	public String getAlias() {
		return column.getAlias();
	}

	/**
	 * The table's pseudo-columns (_PARTITIONTIME...) and field paths into record columns (rec.f)
	 * are no columns of its metadata; the service checks them.
	 */
	@Override
	public boolean isPseudo() {
		return DbConnection.isPseudoColumn(getName()) || getName().contains(".");
	}

	@Override
	public boolean matches(SqlNode other, ResolverContext ctx) {
		if (!(other instanceof ColumnItem) || other instanceof SelectItem) return false;
		ColumnItem c = (ColumnItem) other;
		return StringUtil.equalsIgnoreCase(getName(), c.getName())
				&& (getTableName() == null ? c.getTableName() == null : StringUtil.equalsIgnoreCase(getTableName(), c.getTableName()));
	}

	@Override
	public boolean hasConstantValue() {
		return getConstantValue() != null;
	}

	/** The constant of column = constant, a condition WHERE ANDs, named by the column. */
	@Override
	public ParamEntry getConstantValue() {
		if (!isInWhere() || !(parent instanceof ComparisonCondition)) return null;
		ComparisonCondition c = (ComparisonCondition) parent;
		if (c.getOperator() != ComparisonOperator.EQUAL) return null;
		for (SqlNode p = c.getParent(); p != null; p = p.getParent())
			if (!(p instanceof BinaryCondition) || ((BinaryCondition) p).getOperator() != LogicalOperator.And) return null;
		for (SqlNode other : c.getChildren()) {
			if (other != this && other instanceof SystemItem) {
				LiteralExpression value = ((SystemItem) other).getValue();
				return new ParamEntry(getName(), value.getLiteral().asString(null), value.getSqlType());
			}
		}
		return null;
	}
}
