/*
 * Holds the state shared by column nodes: the resolved table, the nesting level, the resolver
 * block and bucket, the bound-to column, and the position and metadata set by binding. copy
 * rebuilds a node through the subclass and carries this state over; newNode then places that copy
 * in a block and bucket. A node reads as unresolved until either bind overload runs.
 */
package RensaTo;

/**
 * Base of the column nodes: the table the column was resolved to, its place in the resolver's
 * column index, and its binding to the table's metadata.
 */
abstract class ColumnBase extends ItemBase implements ColumnItem {
	protected TableSpec table;
	private int level;
	private int blockIndex;
	private SelectResolver.ColumnIndex.ColumnBucket bucket;
	protected ColumnItem boundTo;
	/**
	 * Stays -1 until bind(int, ColumnMeta) gives the position.
	 */
	private int position = -1;
	private ColumnMeta meta;
	private boolean bound;
	private boolean hidden;

	ColumnBase(Expression expression, SqlNode parent, TableSpec table) {
		super(expression, parent);
		this.table = table;
	}

	/** A leaf has no children list. */
	@Override
	public java.util.List<SqlNode> getChildren() {
		// An empty children list is reported as null.
		return children.isEmpty() ? null : children;
	}

	/** A copy of the node with the same state, not yet in a bucket. */
	protected abstract ColumnBase duplicateNode() throws Exception;

	public ColumnItem copy() throws Exception {
		// The bucket is not carried over, so a plain copy belongs to no bucket until newNode sets
		// one.
		ColumnBase c = duplicateNode();
		c.table = table;
		c.level = level;
		c.blockIndex = blockIndex;
		c.boundTo = boundTo;
		c.position = position;
		c.meta = meta;
		c.bound = bound;
		c.hidden = hidden;
		return c;
	}

	public ColumnItem newNode(int blockIndex, SelectResolver.ColumnIndex.ColumnBucket bucket) throws Exception {
		ColumnBase c = (ColumnBase) copy();
		c.blockIndex = blockIndex;
		c.bucket = bucket;
		return c;
	}

	public String getAlias() {
		return getName();
	}

	public TableSpec getTable() {
		return table;
	}

	public void setTable(TableSpec table) {
		this.table = table;
	}

	public String getTableName() {
		// The table's alias, or null when the node has no table.
		return table == null ? null : table.getAlias();
	}

	public TableSpec getTableRef() {
		return table;
	}

	public int getBlockIndex() {
		return blockIndex;
	}

	public SelectResolver.ColumnIndex.ColumnBucket getBucket() {
		return bucket;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public int getRank() {
		// The rank is the nesting level.
		return level;
	}

	public boolean isStandalone() {
		return false;
	}

	public boolean isPseudo() {
		return false;
	}

	public void bindTo(ColumnItem inner) {
		boundTo = inner;
	}

	public boolean hasConstantValue() {
		return false;
	}

	public ParamEntry getConstantValue() {
		return null;
	}

	public Expression getExpression() {
		return expression;
	}

	public StringBuilder appendSql(StringBuilder builder) throws Exception {
		return builder.append(getSqlText());
	}

	public void bind(ResolverContext ctx) throws Exception {
		// Marks the node bound without a position or metadata, so getPosition stays -1 and getMeta
		// stays null.
		bound = true;
	}

	public void bind(int position, ColumnMeta meta) {
		this.position = position;
		this.meta = meta;
		bound = true;
	}

	public int getPosition() {
		return position;
	}

	public ColumnMeta getMeta() {
		return meta;
	}

	@Override
	public boolean isUnresolved() {
		return !bound;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	public boolean isHidden() {
		return hidden;
	}

	public String getSourceName() {
		return getAlias();
	}

	public boolean isBoundByName() {
		return false;
	}

	@Override
	public String getQualifier() {
		return getTableName();
	}
}
